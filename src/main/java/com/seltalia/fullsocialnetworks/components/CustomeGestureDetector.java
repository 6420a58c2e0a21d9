package com.seltalia.fullsocialnetworks.components;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.seltalia.fullsocialnetworks.R;

/**
 * Cheap gesture detection
 * To fling up or down and show the
 * refresh button
 */
public class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Indicate the context to modify the same
     */
    private AppCompatActivity context;

    /**
     * Constructor Method
     *
     * @param context context calling method
     */
    public CustomeGestureDetector(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event may be null, so the fling is ignored unless both are present.
        if (e1 != null && e2 != null) {
            final View webview = context.findViewById(R.id.webview);
            // skip this fling velocity if it's a multi-touch
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            try {
                // A vertical travel over 20 pixels counts; upward hides the refresh button,
                // downward shows it, and anything within 20 does nothing.
                if (e1.getY() - e2.getY() > 20) {
                    //up
                    ((FloatingActionButton) context.findViewById(R.id.fab)).hide();
                    webview.invalidate();
                } else if (e2.getY() - e1.getY() > 20) {
                    //down
                    ((FloatingActionButton) context.findViewById(R.id.fab)).show();
                    webview.invalidate();
                }
            } catch (Exception e) {
                // On any failure the webview is still redrawn so the screen does not stay stale.
                webview.invalidate();
            }
        }
        // Always returns false so the fling is never consumed and the webview keeps its own
        // scrolling.
        return false;
    }
}
