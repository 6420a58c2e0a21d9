package com.seltalia.fullsocialnetworks.listeners;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seltalia.fullsocialnetworks.R;
import com.seltalia.fullsocialnetworks.components.CustomAdvancedWebView;
import com.seltalia.fullsocialnetworks.utils.Utils;

/**
 * Click on Floating Action Button click
 * to refresh the web
 */
public class FABListener implements View.OnClickListener {

    /**
     * Indicate the context to modify the same
     */
    private AppCompatActivity context;

    /**
     * Constructor Method
     *
     * @param context context calling method
     */
    public FABListener(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The activity layout must contain a CustomAdvancedWebView with id webview, or the cast
        // fails.
        final CustomAdvancedWebView webview = (CustomAdvancedWebView) context.findViewById(R.id.webview);
        webview.reload();
        // The spin started here is cleared by CustomWebChromeClient when progress reaches 100.
        Utils.rotateAnimation(context, view);
    }
}
