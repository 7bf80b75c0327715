/*
 * Robolectric tests for MainActivity: drawer and double-Back exit, drawer menu actions, the wide
 * and short ads, the version check dialog, items pushed through the id and cate extras, and
 * subscribing to the push topic. Two tests reach into the ad reload threads: adReloads finds live
 * AdWide inner threads belonging to one screen through reflection, and timeUp interrupts and joins
 * them so a 30 s wait ends at once.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.draw;
import static com.dorrevia.live.Phone.forgetStarted;
import static com.dorrevia.live.Phone.idle;
import static com.dorrevia.live.Phone.openItem;
import static com.dorrevia.live.Phone.sleep;
import static com.dorrevia.live.Phone.started;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevia.live.asyncTask.AdShort;
import com.dorrevia.live.asyncTask.AdWide;
import com.dorrevia.live.Utils.PushTokenService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** MainActivity: drawer and Back, ads, version check, pushed item, push topic. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Builds MainActivity through resume with no extras, the plain launch.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void menuOpensTheDrawerAndBackClosesItThenLeavesOnASecondPressWithinTwoSeconds() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.activity_main);
        main.findViewById(R.id.drawer_menu).performClick();
        // The drawer animates, so each poll draws the screen before checking whether it is open.
        waitFor("the drawer to open", () -> {
            draw(main);
            return drawer.isDrawerOpen(Gravity.START);
        });

        main.onBackPressed();
        waitFor("the drawer to close", () -> {
            draw(main);
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(main.isFinishing());

        // First Back with the drawer closed only shows the toast and starts the two-second window.
        main.onBackPressed();
        idle();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper 2.1 s lets the window lapse, so the next Back starts it again
        // rather than exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("two seconds passed: asks again", main.isFinishing());
        main.onBackPressed();
        // A second Back inside the fresh window finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsShareTheAppOpenTheStoreAndOpenTheirScreens() {
        MainActivity main = main();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Each menu action below starts one intent; clearing older ones first lets each started()
        // read the one just started.
        forgetStarted();

        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu.performIdentifierAction(R.id.feed_back, 0);
        // Feedback opens the store page as an https web link.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dorrevia.live"), started().getData());
        menu.performIdentifierAction(R.id.about, 0);
        started(AboutUsActivity.class);
        menu.performIdentifierAction(R.id.privacy, 0);
        started(PrivacyPolicyActivity.class);
        menu.performIdentifierAction(R.id.notify, 0);
        started(NotificationActivity.class);
        menu.performIdentifierAction(R.id.setting, 0);
        started(SettingActivity.class);

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about layout's root holds the title and the text as its first two children.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_us), ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals(about.getString(R.string.about_us_text), ((TextView) page.getChildAt(1)).getText().toString());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void wideAdShowsAndOpensItsLinkInABrowser() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
        ImageView ad = main.findViewById(R.id.ad_img);
        // The click listener is set only when the ad arrives, so waiting on it waits for the ad
        // load.
        waitFor("the wide ad", ad::hasOnClickListeners);
        forgetStarted();
        ad.performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http"));
    }

    /** The threads that wait to reload a wide ad shown on this screen. */
    private static List<Thread> adReloads(Activity screen) {
        List<Thread> waiting = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class is nested in AdWide, then follows this$0, the inner
            // class's reference to its AdWide, to check that AdWide's mContext is this screen.
            if (thread.getClass().getName().startsWith(AdWide.class.getName() + "$") && thread.isAlive()
                    && ReflectionHelpers.getField(ReflectionHelpers.getField(thread, "this$0"), "mContext") == screen) {
                waiting.add(thread);
            }
        }
        return waiting;
    }

    /** Ends the 30 s waits of these reload threads now, as the code's own interrupt handling allows. */
    private static void timeUp(List<Thread> waits) throws InterruptedException {
        for (Thread wait : waits) {
            // Interrupting ends the thread's 30 s wait early; join gives it up to five seconds to
            // move on.
            wait.interrupt();
            wait.join(5000);
        }
    }

    @Test
    public void theWideAdReloadsWhileItsScreenIsShownAndStopsOnceTheScreenIsGone() throws InterruptedException {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        // Exactly one waiting thread while the screen shows: the first ad loaded and began waiting
        // to reload.
        waitFor("the wide ad to wait for its reload", () -> adReloads(main).size() == 1);
        List<Thread> first = adReloads(main);
        timeUp(first);
        // A new waiting thread, not one of the first, shows the interrupted wait led to a reload
        // that started a fresh wait.
        waitFor("the reloaded ad to wait again", () -> adReloads(main).size() == 1 && !first.containsAll(adReloads(main)));

        // After destroy, ending the wait must not lead to another reload thread.
        shown.pause().stop().destroy();
        timeUp(adReloads(main));
        // Forty rounds of idle and a 50 ms sleep give any stray reload about two seconds to appear
        // before the final check.
        for (int i = 0; i < 40; i++) {
            idle();
            sleep(50);
        }
        assertTrue(adReloads(main).isEmpty());
    }

    @Test
    public void gifAdsAnimateWhateverTheDotsInTheirAddress() {
        Set<String> decoded = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Opening the same item twice fetches a short ad each time; the assertion needs the
            // two opens to bring different ads.
            ImageView ad = openItem(FullNewsActivity.class, "101", "politics").findViewById(R.id.ad_short);
            // Glide shows the picture through a TransitionDrawable crossfade, whose layer 1 is the
            // loaded image.
            waitFor("a short ad's picture", () -> ad.getDrawable() instanceof TransitionDrawable);
            decoded.add(((TransitionDrawable) ad.getDrawable()).getDrawable(1).getClass().getSimpleName());
        }
        Set<String> expected = new HashSet<>();
        expected.add("GifDrawable");
        expected.add("GlideBitmapDrawable");
        assertEquals("the www. host's GIF and the other host's JPEG", expected, decoded);
    }

    @Test
    public void adLinksWithoutASchemeGetHttpAndOthersStayAsTheyAre() {
        MainActivity main = main();
        Set<String> links = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            ImageView ad = new ImageView(main);
            // AdShort runs directly against a fresh ImageView each time, so the two ads' links can
            // be clicked one after the other.
            new AdShort(main, ad).execute();
            waitFor("a short ad", ad::hasOnClickListeners);
            forgetStarted();
            ad.performClick();
            links.add(started().getDataString());
        }
        Set<String> expected = new HashSet<>();
        expected.add("http://newsportal.example/subscribe");
        expected.add("https://shop.example/books");
        assertEquals(expected, links);
    }

    @Test
    public void aDifferentServerVersionOffersTheUpdateInTheStore() {
        main();
        // The installed version name differs from the server's, so MainActivity shows an
        // AlertDialog.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        forgetStarted();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store through the market scheme.
        assertEquals(Uri.parse("market://details?id=com.dorrevia.live"), started().getData());
    }

    @Test
    public void theSameVersionAsksNothing() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dorrevia.live").versionName = "1.1.43";
        MainActivity main = main();
        waitFor("the home news", () -> Phone.rows(main.findViewById(R.id.hme_list)) != null);
        // About three seconds of idling and sleeping after the home news loads gives the version
        // check time to answer; still no dialog means none was made.
        for (int i = 0; i < 60; i++) {
            idle();
            sleep(50);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushedItemOpensAboveMain() {
        // Id 401 with category relation opens InfoNewsActivity above Main, which stays unfinished.
        MainActivity main = openItem(MainActivity.class, "401", "relation");
        Intent opened = started(InfoNewsActivity.class);
        assertEquals("401", opened.getStringExtra("id"));
        assertEquals("relation", opened.getStringExtra("cate"));
        assertFalse(main.isFinishing());

        openItem(MainActivity.class, "101", "politics");
        // Category politics routes to the full news screen instead.
        assertEquals("101", started(FullNewsActivity.class).getStringExtra("id"));
    }

    @Test
    public void theNewTokenSubscribesToGlobalWhileMainIsShown() {
        // a fresh process: no LocalBroadcastManager from an earlier test's application
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Set<String> topics = FirebaseMessaging.getInstance().topics;
        // Cleared so only subscriptions made in this test count.
        topics.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // While paused, MainActivity does not act on the registrationComplete broadcast that
        // PushTokenService sends, so no topic is added.
        main.pause();
        Robolectric.setupService(PushTokenService.class).onNewToken("token");
        idle();
        assertTrue(topics.isEmpty());

        // Resumed, the same token broadcast now subscribes to the global topic.
        main.resume();
        Robolectric.setupService(PushTokenService.class).onNewToken("token");
        idle();
        assertTrue(topics.contains("global"));
    }
}
