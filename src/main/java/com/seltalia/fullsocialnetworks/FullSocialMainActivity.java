/*
 * Hosts one web view inside a navigation-drawer activity and switches it between social network
 * pages, restyling the toolbar, status bar, floating button and, for drawer choices, the drawer
 * header for each. A page comes either from a drawer selection through navigationItemAction, or
 * from a "URL" extra read in onResume, whose http or https host picks the styling for
 * intentFilterAction. The activity is also the web view's listener, passes its lifecycle and
 * activity results on to the web view, and exposes a handler, runnable and delay through getters.
 * onCreate must run first, because it assigns webview and builds the runnable that the other
 * methods rely on.
 */
package com.seltalia.fullsocialnetworks;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.seltalia.fullsocialnetworks.components.CustomAdvancedWebView;
import com.seltalia.fullsocialnetworks.components.CustomWebChromeClient;
import com.seltalia.fullsocialnetworks.components.CustomeGestureDetector;
import com.seltalia.fullsocialnetworks.configuration.FSNConfiguration;
import com.seltalia.fullsocialnetworks.listeners.FABListener;
import com.seltalia.fullsocialnetworks.listeners.WebViewTouchListener;
import com.seltalia.fullsocialnetworks.utils.Utils;

import im.delight.android.webview.AdvancedWebView;

import java.util.concurrent.TimeUnit;

public class FullSocialMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdvancedWebView.Listener {

    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * activity, and posted runnables run on that thread.
     */
    private Handler handler = new Handler();//used for delayed execution of code.
    /**
     * Stays null until prepareUiHiderRunnable runs in onCreate.
     */
    private Runnable uiHiderRunnable;//used for delayed execution on the handler
    private CustomWebChromeClient webChromeClient;
    private CustomAdvancedWebView webview;
    /**
     * 3 seconds become 3000 milliseconds, the unit postDelayed expects.
     */
    private final long UI_HIDE_DELAY = TimeUnit.SECONDS.toMillis(3);//we define a delayed time.

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_social_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FABListener(this));
        // Kept hidden until a network is shown; navigationItemAction and intentFilterAction show
        // it again.
        fab.hide();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener is deprecated, which is why onCreate carries the deprecation
        // suppression.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //webview
        webview = (CustomAdvancedWebView) findViewById(R.id.webview);
        //gesture building
        webview.setGestureDetector(new GestureDetector(new CustomeGestureDetector(this)));
        webChromeClient = new CustomWebChromeClient();
        webChromeClient.setContext(this);
        webview.setOnTouchListener(new WebViewTouchListener(this));
        webview.setWebChromeClient(webChromeClient);
        this.registerForContextMenu(webview);
        // The activity is both the host and the listener, so the onPage and download callbacks
        // below arrive here.
        webview.setListener(this, this);
        // Built here so getUiHiderRunnable returns a non-null runnable once creation has finished.
        prepareUiHiderRunnable();//we prepare the runnable.
        Utils.verifyStoragePermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
        // Checked on every resume, because the extra is set by SplashScreen when the app is opened
        // from a link.
        if (getIntent().getExtras() != null){
            String url = getIntent().getExtras().getString("URL");
            if (url != null && !url.equals("")){
                // Matching is a substring test on the host, so "m.youtube.com" picks the YouTube
                // styling. A non-web scheme yields "", which matches no branch, so nothing loads
                // and the start screen stays, yet the extra is still removed below.
                String host = webHostOf(url);
                //we identify the url for customize some features in the application
                if (host.contains("youtube")){
                    intentFilterAction(getResources().getString(R.string.nav_youtube), R.color.colorToolbarYoutube, R.color.colorStatusbarYoutube,
                            R.color.colorToolbarYoutube, url, R.drawable.side_nav_bar_youtube);
                }else if (host.contains("facebook")){
                    intentFilterAction(getResources().getString(R.string.nav_facebook), R.color.colorToolbarFacebook, R.color.colorStatusbarFacebook,
                            R.color.colorToolbarFacebook, url, R.drawable.side_nav_bar_facebook);
                }else if (host.contains("twitter")){
                    intentFilterAction(getResources().getString(R.string.nav_twitter), R.color.colorToolbarTwitter, R.color.colorStatusbarTwitter,
                            R.color.colorToolbarTwitter, url, R.drawable.side_nav_bar_twitter);
                }else if (host.contains("instagram")){
                    intentFilterAction(getResources().getString(R.string.nav_instagram), R.color.colorToolbarInstagram, R.color.colorStatusbarInstagram,
                            R.color.colorToolbarInstagram, url, R.drawable.side_nav_bar_instagram);
                }
                //the url is loaded once, so that a later resume keeps the user's current page
                getIntent().removeExtra("URL");
            }
        }
    }

    /**
     * Returns the host of an http or https url, or an empty string for any other url.
     */
    private String webHostOf(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return "";
        }
        return host;
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, and on destroy it is torn down
        // before super.
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history unless the current original URL is one of the
        // configured network start pages. From a start page, the first back opens the drawer, and
        // a back with the drawer open closes it and then leaves the activity through the default
        // handling.
        if (webview.canGoBack() && !FSNConfiguration.socialNetworksURLs.values().contains(webview.getOriginalUrl())) {
            webview.goBack();
        } else {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                super.onBackPressed();
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.full_social_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Set to true only when this method consumes the item itself; every other item goes to the
        // superclass.
        boolean returner = false;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareLink();
            returner = true;
        } else {
            returner = super.onOptionsItemSelected(item);
        }
        return returner;

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        item.setCheckable(true);
        // Marking the item checked makes the drawer highlight the current network.
        item.setChecked(true);
        int id = item.getItemId();

        if (id == R.id.nav_facebook) {
            // URLs are looked up by the menu item id turned into a string, so the configuration
            // map must use those strings as its keys.
            navigationItemAction(getResources().getString(R.string.nav_facebook), R.color.colorToolbarFacebook, R.color.colorStatusbarFacebook,
                    R.color.colorToolbarFacebook, FSNConfiguration.socialNetworksURLs.get(String.valueOf(R.id.nav_facebook)), R.drawable.side_nav_bar_facebook);
        } else if (id == R.id.nav_instagram) {
            navigationItemAction(getResources().getString(R.string.nav_instagram), R.color.colorToolbarInstagram, R.color.colorStatusbarInstagram,
                    R.color.colorToolbarInstagram, FSNConfiguration.socialNetworksURLs.get(String.valueOf(R.id.nav_instagram)), R.drawable.side_nav_bar_instagram);
        } else if (id == R.id.nav_twitter) {
            navigationItemAction(getResources().getString(R.string.nav_twitter), R.color.colorToolbarTwitter, R.color.colorStatusbarTwitter,
                    R.color.colorToolbarTwitter, FSNConfiguration.socialNetworksURLs.get(String.valueOf(R.id.nav_twitter)), R.drawable.side_nav_bar_twitter);
        } else if (id == R.id.nav_youtube) {
            navigationItemAction(getResources().getString(R.string.nav_youtube), R.color.colorToolbarYoutube, R.color.colorStatusbarYoutube,
                    R.color.colorToolbarYoutube, FSNConfiguration.socialNetworksURLs.get(String.valueOf(R.id.nav_youtube)), R.drawable.side_nav_bar_youtube);
        }else if (id == R.id.nav_share){
            shareApplication();
        }else if (id == R.id.nav_close){
            // Even after finish the code goes on and closes the drawer, as it does for every item.
            finish();
        }
        DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every selection, including share and close.
        dl.closeDrawer(Gravity.START);
        return true;
    }

    private void shareLink() {
        // Nothing is shared while no page is loaded, when the URL is null or empty.
        if (webview.getUrl() != null && !webview.getUrl().equals("")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, webview.getUrl());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share_chooser)));
        }
    }

    private void shareApplication() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The subject comes from a string resource, and the text is the application's store page.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_application_message_intent));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.seltalia.fullsocialnetworks");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share_chooser)));
    }

    /**
     * Every caller passes the toolbar color again as fabColor. Unlike intentFilterAction, this
     * also changes the drawer header and the menu item colors.
     */
    private void navigationItemAction(String title, int toolbarColor, int statusBarColor, int fabColor, String url, int drawableMenuHead) {
        findViewById(R.id.layout_init_screen).setVisibility(View.GONE);
        findViewById(R.id.nonVideoLayout).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColor));
        getSupportActionBar().show();
        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        // ContextCompat.getColor turns the resource id into an ARGB int, because tint lists and
        // setBackgroundColor take colors, not ids.
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, fabColor)));
        floatingButton.show();
        Utils.rotateAnimation(this, floatingButton);
        // setStatusBarColor, like the getDrawable(int) call below, needs API level 21 or higher.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        webview.loadUrl(url);//we load the correspondent page.
        //we add the side menu head
        findViewById(R.id.menu_drawer).setBackground(getDrawable(drawableMenuHead));
        // The menu line color and the network's toolbar color are resolved to ints before they go
        // to Utils.
        Utils.setItemColor(this,ContextCompat.getColor(this, R.color.colorLineMenu), ContextCompat.getColor(this, toolbarColor));
    }

    /**
     * Used when the application is opened from an intent filter.
     */
    private void intentFilterAction(String title, int toolbarColor, int statusBarColor, int fabColor, String url, int drawableMenuHead) {
        // Same styling as navigationItemAction, but it leaves the drawer header and the menu item
        // colors unchanged.
        findViewById(R.id.layout_init_screen).setVisibility(View.GONE);
        findViewById(R.id.nonVideoLayout).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColor));
        getSupportActionBar().show();
        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, fabColor)));
        floatingButton.show();
        Utils.rotateAnimation(this, floatingButton);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        webview.loadUrl(url);//we load the correspondent page.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so results for activities that the web view started reach it.
        webview.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The focus taken here is what the hider runnable checks before it re-posts itself.
        webview.requestFocus();
    }

    @Override
    public void onPageFinished(String url) {
        Utils.showUi(this);//after finishing the page load we need to show the ui.
    }

    /**
     * Load errors are ignored; the page simply stays as the web view left it.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // The boolean result changes nothing, because the branch is empty.
        if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            // download successfully handled
        }
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * We prepare the runnable object that is executed later on the handler; it re-posts itself while the webview has no focus.
     */
    private void prepareUiHiderRunnable() {
        uiHiderRunnable = new Runnable() {
            @Override
            public void run() {
                // The chain stops as soon as the web view has focus. Each separate post starts its
                // own chain, because the runnable itself does nothing else.
                if (!webview.hasFocus()) {
                    handler.postDelayed(uiHiderRunnable, UI_HIDE_DELAY);
                }
            }
        };
    }

    /**
     * The handler, runnable and delay are shared, so any posts and removals by other classes act
     * on the same handler and the same runnable instance.
     */
    public Handler getHandler() {
        return handler;
    }

    public Runnable getUiHiderRunnable() {
        return uiHiderRunnable;
    }

    public long getUiHideDelay() {
        return UI_HIDE_DELAY;
    }

}
