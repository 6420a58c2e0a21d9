/*
 * Exercises how the main screen reacts to events from its web view once the first network is open:
 * refresh and load progress, flings, taps and drags, page start and finish, fullscreen video and
 * downloads. Events arrive either as synthetic touches through touch or as direct calls to the
 * client, chrome client and download listener that the activity set on the web view.
 * uiTimerPending reads the activity's handler to see whether its UI hider is queued.
 */
package com.seltalia.fullsocialnetworks;

import static com.seltalia.fullsocialnetworks.FullSocialMainActivityTest.idle;
import static com.seltalia.fullsocialnetworks.FullSocialMainActivityTest.startMainScreen;
import static com.seltalia.fullsocialnetworks.FullSocialMainActivityTest.tap;
import static com.seltalia.fullsocialnetworks.FullSocialMainActivityTest.tapDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class WebViewEventsTest {

    private FullSocialMainActivity activity;
    private WebView webview;
    private View fab;

    @Before
    public void showFacebook() {
        // Each test starts from the main screen with the first network picked through the drawer,
        // so its page load and UI state have already begun.
        activity = startMainScreen(null);
        tapDrawerItem(activity, R.string.nav_facebook);
        webview = (WebView) activity.findViewById(R.id.webview);
        fab = activity.findViewById(R.id.fab);
    }

    /** A finger put down at one point, moved in steps of 10 ms to another and lifted. */
    private void touch(float fromX, float fromY, float toX, float toY) {
        // Example: touch(100, 400, 100, 100) sends down at y 400, moves to 300, 200 and 100 at 10,
        // 20 and 30 ms, and up at 40 ms. That is 300 px in 40 ms, about 7500 px/s.
        long down = SystemClock.uptimeMillis();
        webview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 3; step++) {
            webview.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 3, fromY + (toY - fromY) * step / 3, 0));
        }
        webview.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        // Idling lets any work posted in response to the gesture run before the test checks the
        // result.
        idle(webview);
    }

    private boolean uiTimerPending() {
        // True while the activity's UI hider runnable is posted on its handler, that is, while the
        // timer is running.
        return activity.getHandler().hasCallbacks(activity.getUiHiderRunnable());
    }

    @Test
    public void refreshReloadsAndSpinsUntilTheProgressIsComplete() {
        // Picking the network has already set the spin animation, so it is cleared first to show
        // that the tap sets it again.
        fab.clearAnimation();
        tap(fab);
        assertEquals(1, shadowOf(webview).getReloadInvocations());
        assertNotNull(fab.getAnimation());

        WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        // A progress of 40 shows the bar at 40 and keeps the button spinning, while 100 hides the
        // bar and stops the spin.
        chrome.onProgressChanged(webview, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        assertNotNull(fab.getAnimation());
        chrome.onProgressChanged(webview, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertNull(fab.getAnimation());
    }

    @Test
    public void flingUpHidesAndFlingDownShowsTheRefreshButton() {
        // A fast swipe upward hides the refresh button, and the reverse swipe shows it again.
        touch(100, 400, 100, 100);
        assertEquals(View.GONE, fab.getVisibility());
        touch(100, 100, 100, 400);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    // The host's WebView hands requestFocus to a provider that does nothing, so the focus that a tap
    // and a page start give the page can't be seen here.
    @Test
    public void tapOfFivePixelsHidesTheKeyboardAndDragOfSixRestartsTheTimer() {
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(webview, 0);
        // A move of 5 px on each axis counts as a tap: the keyboard is hidden and no timer is
        // started.
        touch(100, 100, 105, 95);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(uiTimerPending());

        keyboard.showSoftInput(webview, 0);
        // A move of 6 px on one axis counts as a drag: the keyboard stays up and the UI hider is
        // posted.
        touch(100, 100, 106, 100);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(uiTimerPending());
    }

    @Test
    public void finishedPageRestartsTheTimer() {
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // A page start leaves no timer pending; only the finish posts it.
        client.onPageStarted(webview, "https://m.facebook.com/home.php", null);
        assertFalse(uiTimerPending());
        client.onPageFinished(webview, "https://m.facebook.com/home.php");
        assertTrue(uiTimerPending());
    }

    @Test
    public void fullscreenVideoTakesTheScreenUntilItEnds() {
        WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
        View video = new View(activity);
        ViewGroup videoLayout = (ViewGroup) activity.findViewById(R.id.videoLayout);
        View decor = activity.getWindow().getDecorView();
        // Masking with these two flags ignores any other window flags.
        int screenFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // The callback is empty because the test ends the video itself through onHideCustomView.
        chrome.onShowCustomView(video, () -> { });
        idle(decor);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        // The page layout is made invisible, not gone, while the video fills the video layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(screenFlags, activity.getWindow().getAttributes().flags & screenFlags);
        // Only the fullscreen bit of the decor's system UI is checked while the video runs, but on
        // exit every bit must be back to 0.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        chrome.onHideCustomView();
        idle(decor);
        // Ending the video removes it from its parent and undoes each change, with both window
        // flags cleared.
        assertNull(video.getParent());
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & screenFlags);
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void downloadFromThePageGoesToTheDownloadManager() {
        // The file name is taken from the content disposition; the size and user agent are passed
        // but not checked.
        shadowOf(webview).getDownloadListener().onDownloadStart("https://m.facebook.com/download?id=7", "Mozilla/5.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 1024);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Exactly one request is queued, for the page's URL, and the file name must be the last
        // path segment of its destination.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse("https://m.facebook.com/download?id=7"), request.getUri());
        assertEquals("report.pdf", request.getDestination().getLastPathSegment());
    }
}
