package com.seltalia.fullsocialnetworks.listeners;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.seltalia.fullsocialnetworks.R;
import com.seltalia.fullsocialnetworks.utils.Utils;

/**
 * Show the UI
 */
public class WebViewTouchListener implements View.OnTouchListener {

    /**
     * Indicate the context to modify the same
     */
    private AppCompatActivity context;

    /**
     * X start point where the page is touched
     */
    private float startX;

    /**
     * Y start point where the page is touched
     */
    private float startY;

    /**
     * Constructor Method
     *
     * @param context context calling method
     */
    public WebViewTouchListener(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the first pointer's down and up are tracked; other actions leave the start point
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float endX = event.getX();
                float endY = event.getY();
                // Movement of at most 5 pixels on each axis counts as a tap; a drag of 6 in either
                // direction restarts the UI hide timer instead.
                if (Utils.isAClick(startX, endX, startY, endY)) {
                    // A tap closes the soft keyboard and gives focus back to the webview.
                    Utils.hideKeyboard(context);
                    context.findViewById(R.id.webview).requestFocus();
                } else {
                    Utils.showUi(context);
                }
                break;
            }
        }
        // Returns false so the webview still receives every touch for scrolling and links.
        return false;
    }
}
