/*
 * Drives the page progress bar and full-screen video for the activity given to setContext, which
 * must be called before any callback because each one uses that activity. Progress below 100 shows
 * the bar, and 100 hides it. Custom views are handed to Utils, which swaps the layouts and window
 * flags.
 */
package com.seltalia.fullsocialnetworks.components;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.seltalia.fullsocialnetworks.R;
import com.seltalia.fullsocialnetworks.utils.Utils;

/**
 * Custom web-chrome-client configuration
 * Controll progressbar and fullScreen video
 */
public class CustomWebChromeClient extends WebChromeClient {

    private AppCompatActivity context;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        final ProgressBar progressBar = (ProgressBar) context.findViewById(R.id.progressBar);

        // A new load that starts after the bar was hidden at 100 makes it visible again.
        if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(newProgress);
        // Finishing a load also stops any animation on the button with id fab.
        if (newProgress == 100) {
            context.findViewById(R.id.fab).clearAnimation();
            progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        Utils.showVideoInFullscreen(context, view);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        Utils.revertFullscreenVideo(context);
    }

    public void setContext(AppCompatActivity context) {
        this.context = context;
    }

}
