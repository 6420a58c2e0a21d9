package com.seltalia.fullsocialnetworks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.seltalia.fullsocialnetworks.FullSocialMainActivity;
import com.seltalia.fullsocialnetworks.R;

/**
 * Common utilities method that can be used across
 * the application
 */
public class Utils {

    /**
     * Show a view as full-screen
     *
     * @param context calling activity
     * @param view to show in full-screen mode
     */
    public static void showVideoInFullscreen(AppCompatActivity context, final View view) {
        // The order matters: the normal layout is hidden before the video layout is shown, so only
        // the video is visible.
        context.findViewById(R.id.nonVideoLayout).setVisibility(View.INVISIBLE);
        final ViewGroup videoLayout = (ViewGroup) context.findViewById(R.id.videoLayout);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.addView(view);

        // Fullscreen and keep-screen-on are set together so playback neither shows the status bar
        // nor lets the screen sleep; revertFullscreenVideo clears the same two flags.
        WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        context.getWindow().setAttributes(attrs);
        hideSystemUI(context);
    }

    /**
     * Revert video view from full-screen
     *
     * @param context calling activity
     */
    public static void revertFullscreenVideo(AppCompatActivity context) {
        final ViewGroup videoLayout = (ViewGroup) context.findViewById(R.id.videoLayout);
        // Removing all children drops the fullscreen view added by showVideoInFullscreen; any
        // other child of videoLayout would go too.
        videoLayout.removeAllViews();
        videoLayout.setVisibility(View.GONE);
        context.findViewById(R.id.nonVideoLayout).setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        context.getWindow().setAttributes(attrs);
        showSystemUI(context);
    }

    /**
     * Show the system UI
     *
     * @param context calling activity
     */
    public static void showSystemUI(AppCompatActivity context) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so it clears every system UI flag set by hideSystemUI at once.
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        context.getSupportActionBar().show();
        ((FloatingActionButton) context.findViewById(R.id.fab)).show();
    }

    /**
     * Hide the system UI
     *
     * @param context calling activity
     */
    public static void hideSystemUI(AppCompatActivity context) {
        // Immersive sticky lets a swipe reveal the bars briefly without leaving fullscreen; the
        // layout flags keep content from resizing when they appear.
        final int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        context.getWindow().getDecorView().setSystemUiVisibility(flags);
        context.getSupportActionBar().hide();
        ((FloatingActionButton) context.findViewById(R.id.fab)).hide();
    }

    /**
     * Modify the color of the menu icons and text
     *
     * @param context calling activity
     */
    public static void setItemColor(AppCompatActivity context, @ColorInt int colorUnchecked, @ColorInt int colorChecked) {
        // States are matched in order: unchecked first, then checked, and the empty set last as
        // the fallback, so it must stay at the end.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        final int[] colors = new int[]{
                colorUnchecked,
                colorChecked,
                colorUnchecked
        };
        final ColorStateList navigationViewColorStateList = new ColorStateList(states, colors);
        final NavigationView navigationView = (NavigationView) context.findViewById(R.id.nav_view);
        navigationView.setItemTextColor(navigationViewColorStateList);
        navigationView.setItemIconTintList(navigationViewColorStateList);
    }

    /**
     * Check if the click is on the screen
     * or a scrolling action
     *
     * @param startX a return from view on-touch event
     * @param endX a return from view on-touch event
     * @param startY a return from view on-touch event
     * @param endY a return from view on-touch event
     */
    public static boolean isAClick(float startX, float endX, float startY, float endY) {
        // Threshold in pixels; the comparison is strict, so a difference of exactly 5 still counts
        // as a click.
        final int CLICK_ACTION_THRESHOLD = 5;
        final float differenceX = Math.abs(startX - endX);
        final float differenceY = Math.abs(startY - endY);
        return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
    }

    /**
     * Hide the keyboard
     *
     * @param context calling activity
     */
    public static void hideKeyboard(AppCompatActivity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Show the UI & restart the auto-hide timer for the same
     *
     * @param context calling activity
     */
    public static void showUi(AppCompatActivity context) {
        // Showing is done by restarting the hide timer only, through hideUi.
        hideUi(context);
    }

    /**
     * Hide the UI
     *
     * @param context calling activity
     */
    public static void hideUi(AppCompatActivity context) {
        // The context must be a FullSocialMainActivity or this cast throws.
        final FullSocialMainActivity activity = (FullSocialMainActivity) context;
        // Removing the pending callback first keeps only one hide queued, so each call pushes the
        // hide back by the full delay.
        activity.getHandler().removeCallbacks(activity.getUiHiderRunnable());
        activity.getHandler().postDelayed(activity.getUiHiderRunnable(), activity.getUiHideDelay());
    }

    /**
     * Show rotation animation on a view
     *
     * @param context context calling the anim
     * @param view to show the animate refresh
     */
    public static void rotateAnimation(AppCompatActivity context, View view) {
        // Clearing first restarts the spin from the beginning on repeated clicks instead of
        // leaving the old one running.
        view.clearAnimation();
        Animation startRotateAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate);
        view.startAnimation(startRotateAnimation);
    }

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together with code 1, even when only one of them is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks if the app has permission to read and write device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     * @param activity active activity to obtain permission;
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write and read permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Prompts if either read or write is not granted.
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
}
