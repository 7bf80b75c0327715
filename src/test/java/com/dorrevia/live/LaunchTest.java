/*
 * Robolectric tests for LauncherActivity, the splash screen, and for the live-stream flag kept in
 * Pref. The splash shows an offline panel or a launch image, then starts MainActivity and
 * finishes. The live test checks that the blinking live banner appears on each screen while the
 * live flag is set and not yet clicked, and that one tap stops it, stores the click and opens
 * LiveActivity.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.forgetStarted;
import static com.dorrevia.live.Phone.offline;
import static com.dorrevia.live.Phone.started;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.dorrevia.live.Utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen and the live check at start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void offlineSplashShowsItsPanelThenMainShowsItsFiveTabs() {
        offline();
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Offline, the splash hides the launch image and shows its offline panel instead.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.offine).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.live_launch).getVisibility());

        Intent next = started(MainActivity.class);
        assertTrue(splash.isFinishing());

        // The intent the splash started is reused, so MainActivity starts as the splash would
        // start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Home", "District", "Programmes", "Ariyippu", "Gallery"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertNotNull(main.getSupportActionBar());
        // The home list's grandparent is the home tab's page, which holds that tab's own
        // no_internet panel.
        View home = (View) main.findViewById(R.id.hme_list).getParent().getParent();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet).getVisibility());
    }

    @Test
    public void onlineSplashLoadsTheLaunchImageThenOpensMainAfterThreeSeconds() {
        // Wall-clock time, since the check below needs at least 3000 ms of real time to pass
        // before MainActivity is started.
        long begin = System.currentTimeMillis();
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.live_launch);
        assertEquals(View.VISIBLE, image.getVisibility());

        started(MainActivity.class);
        assertTrue(System.currentTimeMillis() - begin >= 3000);
        // The view has no placeholder: it holds a picture only when the served one arrives.
        waitFor("the served launch picture", () -> image.getDrawable() != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLiveStreamMakesTheBannerBlinkOnEveryScreenUntilTapped() {
        Pref pref = new Pref(RuntimeEnvironment.getApplication());
        // Setting the clicked flag first lets the wait see the live check clear it, together with
        // the live flag turning on.
        pref.setLiveClicked(true);
        waitFor("the live check", () -> pref.getLive() && !pref.getLiveClicked());

        // Offline so the screens below load no content; the banner still blinks from the stored
        // flags.
        offline();
        Class<?>[] screens = {MainActivity.class, FullNewsActivity.class, InfoNewsActivity.class, NotificationActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity shown = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // A running blink is an Animation set on the live view; getAnimation is null when none
            // is set.
            assertNotNull(screen.getSimpleName() + " blinks", shown.findViewById(R.id.live).getAnimation());
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        forgetStarted();
        View live = main.findViewById(R.id.live);
        // The tap clears the animation, stores the clicked flag and opens LiveActivity.
        live.performClick();
        assertNull(live.getAnimation());
        assertTrue(pref.getLiveClicked());
        started(LiveActivity.class);
        // A screen built after the tap reads the stored clicked flag and does not blink.
        assertNull(Robolectric.buildActivity(FullNewsActivity.class).setup().get().findViewById(R.id.live).getAnimation());
    }
}
