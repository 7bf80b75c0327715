/*
 * Robolectric tests for the notifications list and the settings screen, driven through the Phone
 * helpers: each test builds a screen, waits for its background load, then checks views, started
 * intents, toasts and the values stored in Pref. The pref field reads the same application
 * preferences that SettingActivity writes, so the assertions can check what a click stored.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.rows;
import static com.dorrevia.live.Phone.signedIn;
import static com.dorrevia.live.Phone.started;
import static com.dorrevia.live.Phone.text;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrevia.live.Utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notifications for the phone's Google account, and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Built on the test application, so it reads whatever the screens under test stored during
     * this test.
     */
    private final Pref pref = new Pref(RuntimeEnvironment.getApplication());

    @Test
    public void notificationsListTheAccountsMessagesAndOpenThem() {
        // Without this call the screen gets the no-account answer, as the next test shows.
        signedIn();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notify_list);
        waitFor("the messages", () -> rows(list) != null);
        Adapter rows = rows(list);
        assertEquals(4, rows.getCount());
        // Zero footers: the list shows the four rows with no extra footer view appended.
        assertEquals(0, list.getFooterViewsCount());
        View first = rows.getView(0, null, list);
        assertEquals("Assembly passes the rural roads bill", text(first, R.id.heading));
        // The tap must go to the row's root view; it opens the full item with the row's id, 101
        // for this first row.
        first.findViewById(R.id.root).performClick();
        assertEquals("101", started(FullNewsActivity.class).getStringExtra("id"));
    }

    @Test
    public void withoutTheAccountsPermissionNotificationsStillLoadAndSettingsStillGoUp() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notify_list);
        waitFor("the answer for no account", () -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // Even with no account the list keeps a scroll listener, which pages in more messages.
        assertNotNull("pages on scrolling", shadowOf(list).getOnScrollListener());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Toolbar bar = settings.findViewById(R.id.app_bar);
        // The toolbar's Up arrow is an ImageButton child with no id of its own, so every
        // ImageButton in the bar is clicked to reach it.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        started(MainActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void nightModeAndBoldHeadingsAreStoredAndAppliedOnTheNextScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each click toggles a switch whose new value SettingActivity stores at once, as the Pref
        // reads right below confirm.
        settings.findViewById(R.id.night_mode).performClick();
        settings.findViewById(R.id.bold_txt).performClick();
        assertTrue(pref.getNightMode());
        assertTrue(pref.getBold());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity applies the stored night flag as it starts, so the global default night
        // mode reads MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ListView home = main.findViewById(R.id.hme_list);
        waitFor("the home news", () -> rows(home) != null);
        TextView heading = rows(home).getView(1, null, home).findViewById(R.id.heading);
        // Masking with Typeface.BOLD accepts BOLD or BOLD_ITALIC; only the bold bit is required.
        assertEquals(Typeface.BOLD, heading.getTypeface().getStyle() & Typeface.BOLD);
    }

    @Test
    public void theNotificationSwitchTellsTheServerThenStoresTheInvertedFlag() {
        signedIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch notify = settings.findViewById(R.id.notify);
        // The stored notify flag is inverted: false means notifications on, so with nothing stored
        // yet the switch shows checked.
        assertTrue("stored false means on", notify.isChecked());

        notify.performClick();
        // The flag is stored only once the server call returns, so the test waits on Pref rather
        // than on the click.
        waitFor("the server to take off", pref::getNotify);
        assertEquals("Notification TURN OFF Successfully", ShadowToast.getTextOfLatestToast());

        notify.performClick();
        waitFor("the server to take on", () -> !pref.getNotify());
        assertEquals("Notification TURN ON Successfully", ShadowToast.getTextOfLatestToast());

        // A new screen reads the switches back from Pref: notify on again, night mode still off
        // since this test never set it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.notify)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.night_mode)).isChecked());
    }
}
