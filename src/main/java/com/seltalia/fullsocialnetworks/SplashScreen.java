/*
 * Entry activity that either passes the link it was opened with straight to FullSocialMainActivity
 * as a "URL" extra, or shows a portrait splash with a progress bar and starts the main activity
 * after 1500 ms through a Timer. Pausing finishes the splash and destroying it cancels the timer,
 * so leaving the splash early stops the delayed start.
 */
package com.seltalia.fullsocialnetworks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends ActionBarActivity {

    private static final long SPLASH_SCREEN_DELAY = 1500;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set when a link is forwarded, so the splash layout and the timer are skipped.
        boolean entryByFilter = false;
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String scheme = uri.getScheme();
            String fullpath = uri.getEncodedSchemeSpecificPart() + (uri.getEncodedFragment() == null ? "" : "#" + uri.getEncodedFragment());
            String urlComplete = scheme + ":" + fullpath;
            if (urlComplete != null && !urlComplete.equals("")) {
                entryByFilter = true;
                Intent mainIntent = new Intent().setClass(SplashScreen.this, FullSocialMainActivity.class);
                //the url is passed to the main activity
                mainIntent.putExtra("URL",urlComplete);
                startActivity(mainIntent);
                // Finishing here keeps back from returning to an empty splash.
                finish();
            }
        }
        if (!entryByFilter) {
            this.getSupportActionBar().hide();
            // The splash is locked to portrait before its layout is set.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.splash_screen);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarinit);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent().setClass(SplashScreen.this, FullSocialMainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            };
            /* after the splash delay the task above will execute */
            timer = new Timer();
            // A single run after the delay, with no repetition.
            timer.schedule(task, SPLASH_SCREEN_DELAY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*the splash screen is closed once it is paused*/
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*the main activity is not opened once the splash screen is left*/
        if (timer != null) {
            // Cancelling drops the task if it has not run yet. On the link path no timer was
            // created, which is why the null check comes first.
            timer.cancel();
        }
    }
}
