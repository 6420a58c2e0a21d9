package com.seltalia.fullsocialnetworks.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import im.delight.android.webview.AdvancedWebView;

/**
 * Web view of the main screen; its touches also reach a gesture detector,
 * so that flings over the page hide or show the refresh button
 */
public class CustomAdvancedWebView extends AdvancedWebView {

    private GestureDetector gestureDetector;

    public CustomAdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so the page still gets every touch. Set a detector
        // before the first touch, because a null one throws here.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
