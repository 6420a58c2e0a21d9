/*
 * Checks the launcher path. The launch intent opens the splash screen, which shows a white spinner
 * with no action bar in portrait, waits, starts the main screen and finishes. The main screen must
 * then be in its first state, with storage permissions requested.
 */
package com.seltalia.fullsocialnetworks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSplashThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent that the package manager builds from the manifest must name the splash
        // screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        long created = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        ProgressBar spinner = (ProgressBar) splash.findViewById(R.id.progressBarinit);
        // The spinner's current indeterminate drawable must carry a white MULTIPLY filter, which
        // tints it white.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY),
                spinner.getIndeterminateDrawable().getCurrent().getColorFilter());
        assertFalse(splash.getSupportActionBar().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

        Intent main = null;
        // Polls in real time, every 100 ms for at most 10000 ms, until the splash screen starts
        // another activity. If none starts, main stays null and the check below throws.
        for (int waited = 0; main == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            main = shadowOf(splash).peekNextStartedActivity();
        }
        // At least 1500 ms must have passed since just before the splash screen was built.
        assertTrue(System.currentTimeMillis() - created >= 1500);
        assertEquals(FullSocialMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FullSocialMainActivity activity = Robolectric.buildActivity(FullSocialMainActivity.class, main).setup().get();
        // Without a link, the main screen shows its start screen, hides the page layout and the
        // refresh button, and leaves the drawer shut.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_init_screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // Both storage permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
