/*
 * Drives the main screen through Robolectric as a user would: links handed in by another app
 * through the splash screen, picks in the drawer, sharing from the toolbar and the drawer, and the
 * back key. The static helpers start the screen, tap views, open drawer items and run the main
 * looper while drawing frames, and WebViewEventsTest imports them too. Every check of a shown
 * network goes through assertNetworkShown, which reads one row of NETWORKS, so the row order must
 * match the order of the links and menu items that the tests loop over.
 */
package com.seltalia.fullsocialnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullSocialMainActivityTest {

    /** Title, toolbar colour, status bar colour, drawer header and start page of each network. */
    private static final Object[][] NETWORKS = {
            {R.string.nav_facebook, R.color.colorToolbarFacebook, R.color.colorStatusbarFacebook, R.drawable.side_nav_bar_facebook, "https://m.facebook.com/home.php"},
            {R.string.nav_instagram, R.color.colorToolbarInstagram, R.color.colorStatusbarInstagram, R.drawable.side_nav_bar_instagram, "https://www.instagram.com/"},
            {R.string.nav_twitter, R.color.colorToolbarTwitter, R.color.colorStatusbarTwitter, R.drawable.side_nav_bar_twitter, "https://mobile.twitter.com/"},
            {R.string.nav_youtube, R.color.colorToolbarYoutube, R.color.colorStatusbarYoutube, R.drawable.side_nav_bar_youtube, "https://m.youtube.com/"},
    };

    /**
     * setup() creates, starts and resumes the activity, then idle lets the drawer and posted work
     * settle. Tests pass null for a start with no link, or an intent whose "URL" extra holds one.
     */
    static FullSocialMainActivity startMainScreen(Intent intent) {
        FullSocialMainActivity activity = Robolectric.buildActivity(FullSocialMainActivity.class, intent).setup().get();
        idle(activity.getWindow().getDecorView());
        // Clearing here means a later getNextStartedActivity sees only what the test itself
        // caused.
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request
        return activity;
    }

    /** Lets a second pass, drawing a frame every 16 ms as the screen would, which moves the drawer. */
    static void idle(View view) {
        // The root view is drawn, not the view given, so the whole window, drawer included, is
        // redrawn. It must already be laid out, since Bitmap.createBitmap throws on a width or
        // height of zero.
        View screen = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the main looper's clock by 960 ms, running each callback that
        // falls due in that time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Clicks the view, or the nearest clickable view around it, as a finger would. */
    static void tap(View view) {
        // Climbs the parents until one is clickable, so the start view or one of its ancestors
        // must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(view);
    }

    /**
     * Returns the first view whose text or content description, chosen by flags, matches. With no
     * match, get(0) throws IndexOutOfBoundsException.
     */
    static View findByText(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.get(0);
    }

    /** Opens the drawer with the toolbar's drawer button and taps the drawer item titled by the string. */
    static void tapDrawerItem(FullSocialMainActivity activity, int title) {
        // The drawer toggle in the toolbar carries no text, so it is found by its content
        // description, the drawer-open string.
        tap(findByText(activity.findViewById(R.id.toolbar), activity.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
        // This only passes if the idle after the tap let the drawer finish opening, so the item
        // below is laid out and can take the click.
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START));
        tap(findByText(activity.findViewById(R.id.nav_view), activity.getString(title), View.FIND_VIEWS_WITH_TEXT));
    }

    private static DrawerLayout drawer(FullSocialMainActivity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    private static WebView webview(FullSocialMainActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    /**
     * network is one row of NETWORKS. url is the page that must have been loaded last: the row's
     * start page after a drawer pick, but the exact link after a start from a link.
     */
    private static void assertNetworkShown(FullSocialMainActivity activity, Object[] network, String url) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        int toolbarColor = activity.getColor((int) network[1]);
        assertEquals(activity.getString((int) network[0]), toolbar.getTitle());
        // The cast needs the toolbar background to be a plain colour drawable, and the refresh
        // button below must use the same colour as its tint.
        assertEquals(toolbarColor, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(activity.getColor((int) network[2]), activity.getWindow().getStatusBarColor());
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        assertEquals(toolbarColor, fab.getBackgroundTintList().getDefaultColor());
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A set animation means the refresh button is spinning, as it does while the page loads.
        assertNotNull(fab.getAnimation());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_init_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(url, shadowOf(webview(activity)).getLastLoadedUrl());
    }

    @Test
    public void linkFromAnotherAppOpensInItsNetwork() {
        // The links follow NETWORKS order, so link i must open network i. They vary scheme, host
        // prefix, path and fragment, yet each must land on its own network and be loaded
        // unchanged.
        String[] links = {"https://m.facebook.com/story.php?id=1", "https://www.instagram.com/p/1/",
                "http://twitter.com/someone", "https://m.youtube.com/watch?v=1#t=30"};
        for (int i = 0; i < links.length; i++) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(links[i])).addCategory(Intent.CATEGORY_BROWSABLE);
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, view).setup().get();
            // The package manager must resolve a browsable view intent for each link to the splash
            // screen.
            assertEquals(SplashScreen.class.getName(),
                    splash.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            // The splash screen passes the link on in the "URL" extra and finishes, and that
            // intent then starts the main screen.
            Intent main = shadowOf(splash).getNextStartedActivity();
            assertEquals(links[i], main.getStringExtra("URL"));
            assertTrue(splash.isFinishing());
            assertNetworkShown(startMainScreen(main), NETWORKS[i], links[i]);
        }

        // a network picked after the link stays when the user leaves for a moment and comes back
        ActivityController<FullSocialMainActivity> controller = Robolectric.buildActivity(FullSocialMainActivity.class,
                new Intent().putExtra("URL", links[0])).setup();
        // The controller is kept so that the same instance can be paused and resumed after the
        // drawer pick has replaced the linked network.
        tapDrawerItem(controller.get(), R.string.nav_instagram);
        // After resuming, the last loaded page must still be the picked network's start page, so
        // resume neither reloads the link nor brings its network back.
        controller.pause().resume();
        assertNetworkShown(controller.get(), NETWORKS[1], (String) NETWORKS[1][4]);
    }

    @Test
    public void linkOfAnotherSchemeChangesNothing() {
        // An ftp link has a known host but another scheme, so the start screen stays and no page
        // is loaded.
        FullSocialMainActivity activity = startMainScreen(new Intent().putExtra("URL", "ftp://m.facebook.com/file"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_init_screen).getVisibility());
        assertNull(shadowOf(webview(activity)).getLastLoadedUrl());
    }

    @Test
    public void pickingANetworkInTheDrawerOpensItsStartPage() {
        FullSocialMainActivity activity = startMainScreen(null);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // Menu item ids, in the same order as NETWORKS.
        int[] items = {R.id.nav_facebook, R.id.nav_instagram, R.id.nav_twitter, R.id.nav_youtube};
        for (int i = 0; i < items.length; i++) {
            Object[] network = NETWORKS[i];
            tapDrawerItem(activity, (int) network[0]);
            assertNetworkShown(activity, network, (String) network[4]);
            // getDrawable returns a new drawable on each call, so the drawer header is compared by
            // shared constant state and not by instance.
            assertSame(activity.getDrawable((int) network[3]).getConstantState(),
                    activity.findViewById(R.id.menu_drawer).getBackground().getConstantState());
            // Checked item text takes the network's toolbar colour, and every other item uses the
            // menu line colour.
            assertEquals(activity.getColor((int) network[1]),
                    navigation.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
            assertEquals(activity.getColor(R.color.colorLineMenu), navigation.getItemTextColor().getDefaultColor());
            assertTrue(navigation.getMenu().findItem(items[i]).isChecked());
            // The pick must close the drawer, because the next round's toggle tap has to open it
            // again.
            assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void shareSendsThePageUrlOnlyWhenAPageIsLoaded() {
        FullSocialMainActivity activity = startMainScreen(null);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // With no page loaded, the share action is still handled (true) but starts nothing.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_share, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        webview(activity).loadUrl("https://m.facebook.com/home.php");
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Share wraps a plain-text send of the page URL in a chooser that has its own title.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.title_share_chooser), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://m.facebook.com/home.php", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerShareOffersTheApp() {
        FullSocialMainActivity activity = startMainScreen(null);
        tapDrawerItem(activity, R.string.nav_share);
        // The send intent sits inside the chooser's EXTRA_INTENT. Its subject is the app's share
        // message and its text is the app's store listing address.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_application_message_intent), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.seltalia.fullsocialnetworks",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerCloseFinishes() {
        FullSocialMainActivity activity = startMainScreen(null);
        tapDrawerItem(activity, R.string.nav_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageThenOpensAndClosesTheDrawer() {
        FullSocialMainActivity activity = startMainScreen(null);
        tapDrawerItem(activity, R.string.nav_facebook);
        // the host's page history: the start page, then a page reached from it
        shadowOf(webview(activity)).pushEntryToHistory("https://m.facebook.com/home.php");
        shadowOf(webview(activity)).pushEntryToHistory("https://m.facebook.com/story.php?id=1");

        // First press: the page can go back, so goBack runs once and the drawer stays shut.
        pressBack(activity);
        assertEquals(1, shadowOf(webview(activity)).getGoBackInvocations());
        assertEquals("https://m.facebook.com/home.php", webview(activity).getOriginalUrl());
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));

        // Second press: at the first history entry the page can't go back. The goBack count stays
        // at 1, and the drawer opens instead while the activity keeps running.
        pressBack(activity);
        assertEquals(1, shadowOf(webview(activity)).getGoBackInvocations());
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Third press, with the drawer open, closes it and finishes the activity.
        pressBack(activity);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(FullSocialMainActivity activity) {
        // Both down and up are sent, as a real key press does, so either one can be what the
        // activity acts on. The idle lets the drawer finish moving.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(activity.getWindow().getDecorView());
    }
}
