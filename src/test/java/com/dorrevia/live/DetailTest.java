/*
 * Robolectric tests for the three detail screens, FullNewsActivity, InfoNewsActivity and
 * LiveActivity: each is opened with an item id and category, waited on until its background
 * request fills the views, then checked for text, media visibility, sharing, refetching on resume
 * and the intents its related items start. Failure paths are forced with the Phone helpers for
 * offline and unreachable server, and reflection reads private fields such as the video link and
 * the live list's loader map.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.forgetStarted;
import static com.dorrevia.live.Phone.idle;
import static com.dorrevia.live.Phone.offline;
import static com.dorrevia.live.Phone.online;
import static com.dorrevia.live.Phone.openItem;
import static com.dorrevia.live.Phone.pauseAndResume;
import static com.dorrevia.live.Phone.started;
import static com.dorrevia.live.Phone.text;
import static com.dorrevia.live.Phone.unreachable;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Full news, notice detail and live. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Opens the full news screen for one item and returns only once the heading text is non-empty,
     * so callers can read the loaded fields at once.
     */
    private static FullNewsActivity loadedNews(String id, String cate) {
        FullNewsActivity news = openItem(FullNewsActivity.class, id, cate);
        waitFor("the news", () -> !text(news.getWindow().getDecorView(), R.id.heading).isEmpty());
        return news;
    }

    private static void assertSharesHeading(Activity screen, String heading) {
        // Clearing earlier started intents first means the next started intent read below is the
        // share chooser and not the screen's own launch.
        forgetStarted();
        screen.findViewById(R.id.share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real send intent in EXTRA_INTENT; its text need only contain the
        // heading.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(heading));
    }

    @Test
    public void fullNewsShowsTheItemSplitsItsDescriptionAndOpensRelatedNews() {
        FullNewsActivity news = openItem(FullNewsActivity.class, "101", "politics");
        LinearLayout related = news.findViewById(R.id.related);
        // Five children, of which index 0 is not a news row: the first related item sits at index
        // 1, as read below.
        waitFor("the related news", () -> related.getChildCount() == 5);
        View root = news.getWindow().getDecorView();
        assertEquals("Assembly passes the rural roads bill", text(root, R.id.heading));
        assertEquals("2026-12-17 23:50", text(root, R.id.tme));
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_img).getVisibility());
        // The description is split into two views at a sentence boundary: the first two sentences
        // land in desc_1 with their trailing space, the rest goes to desc_2.
        assertEquals("The assembly passed the rural roads bill on Wednesday. "
                + "The bill sets aside funds for 1,200 km of village roads. ", text(root, R.id.desc_1));
        assertEquals("Work is to start before the monsoon. The opposition walked out before the vote.", text(root, R.id.desc_2));
        assertSharesHeading(news, "Assembly passes the rural roads bill");
        // Holding the old row lets the wait below tell a refetch apart from the unchanged list.
        View before = related.getChildAt(1);
        pauseAndResume(news);
        // The count must still be five, so resuming replaces the related rows instead of appending
        // a second set.
        waitFor("the refetched related news, once", () -> related.getChildAt(1) != before && related.getChildCount() == 5);

        View first = related.getChildAt(1);
        assertEquals("Ferry service resumes on the backwaters", text(first, R.id.heading));
        first.findViewById(R.id.root).performClick();
        assertEquals("106", started(FullNewsActivity.class).getStringExtra("id"));
        // Opening a related item finishes the current screen, so related items replace it rather
        // than stack on it.
        assertTrue(news.isFinishing());
    }

    @Test
    public void fullNewsPlaysVideoOrYouTubeFromEitherLinkForm() {
        // Item 102 carries a plain video, shown in the vdo view.
        assertEquals(View.VISIBLE, loadedNews("102", "sports").findViewById(R.id.vdo).getVisibility());

        FullNewsActivity watch = loadedNews("103", "business");
        assertEquals(View.VISIBLE, watch.findViewById(R.id.youtube_player).getVisibility());
        // The short ad is hidden while the YouTube player takes its place.
        assertEquals(View.GONE, watch.findViewById(R.id.ad_short).getVisibility());
        // Items 103 and 104 hold their YouTube links in the two different forms; each ends up as
        // its bare eleven-character video id in the private link field.
        assertEquals("Kp7Dw2vR9xA", ReflectionHelpers.getField(watch, "link"));
        assertEquals("Qm4Ln8sT1zB", ReflectionHelpers.getField(loadedNews("104", "health"), "link"));
    }

    @Test
    public void fullNewsShowsNoDataForAnUnknownItemAndNoInternetOffline() {
        // Id 999 has no item behind it, so the screen shows no_data and hides the data panel.
        FullNewsActivity news = openItem(FullNewsActivity.class, "999", "politics");
        View noData = news.findViewById(R.id.no_data);
        waitFor("the no-data panel", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.findViewById(R.id.data).getVisibility());
        news.findViewById(R.id.share).performClick();
        // idle() lets the toast posted by the share click run before its text is read.
        idle();
        assertEquals("No data found to share", ShadowToast.getTextOfLatestToast());
        news.findViewById(R.id.refresh).performClick();
        // Refresh shows the data panel at once and refetches; the same unknown id brings no_data
        // back.
        assertEquals(View.VISIBLE, news.findViewById(R.id.data).getVisibility());
        waitFor("the no-data panel again", () -> noData.getVisibility() == View.VISIBLE);

        offline();
        // Offline, the no_internet panel is already visible right after setup, with no wait.
        assertEquals(View.VISIBLE, openItem(FullNewsActivity.class, "101", "politics").findViewById(R.id.no_internet).getVisibility());
    }

    @Test
    public void aFailedRequestShowsNoDataOnEveryDetailScreen() {
        // Makes the server fail to answer; the finally block turns this off again so later tests
        // are unaffected.
        unreachable(true);
        try {
            Activity[] screens = {openItem(FullNewsActivity.class, "101", "politics"),
                    openItem(InfoNewsActivity.class, "401", "relation"), openItem(LiveActivity.class, null, null)};
            for (Activity screen : screens) {
                waitFor(screen.getClass().getSimpleName() + "'s no-data panel",
                        () -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, screen.findViewById(R.id.data).getVisibility());
            }
        } finally {
            unreachable(false);
        }
    }

    @Test
    public void detailScreensOpenedOfflineDropTheNoInternetPanelWhenTheyResumeOnline() {
        offline();
        // Both screens open offline and only then is the network restored, so only resuming can
        // start the load.
        Activity[] screens = {openItem(FullNewsActivity.class, "101", "politics"), openItem(InfoNewsActivity.class, "401", "relation")};
        online();
        for (Activity screen : screens) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_internet).getVisibility());
            // Resuming checks the network again and loads the item, which hides no_internet.
            pauseAndResume(screen);
            waitFor("the item", () -> !text(screen.getWindow().getDecorView(), R.id.heading).isEmpty());
            assertEquals(View.GONE, screen.findViewById(R.id.no_internet).getVisibility());
        }
    }

    @Test
    public void noticeShowsItsTextAndRelatedNoticesThatReplaceTheScreen() {
        InfoNewsActivity notice = openItem(InfoNewsActivity.class, "401", "relation");
        RecyclerView related = notice.findViewById(R.id.rel);
        // The wait needs a bound holder at position 0 as well as an adapter, so the click below
        // has a row to hit.
        waitFor("the related notices", () -> related.getAdapter() != null && related.findViewHolderForAdapterPosition(0) != null);
        View root = notice.getWindow().getDecorView();
        assertEquals("2026-12-14 18:00", text(root, R.id.tme));
        assertEquals("Applications open for the fishermen welfare scheme", text(root, R.id.heading));
        assertTrue(text(root, R.id.desc).startsWith("Applications open for the fishermen welfare scheme. See the notice board"));
        // The adapter holds all 21 related notices and still holds 21 after the refetch below, so
        // resuming replaces rather than adds.
        assertEquals(21, related.getAdapter().getItemCount());
        assertSharesHeading(notice, "Applications open for the fishermen welfare scheme");
        RecyclerView.Adapter<?> before = related.getAdapter();
        pauseAndResume(notice);
        // A refetch installs a new adapter rather than updating the old one, which is what this
        // identity check relies on.
        waitFor("the refetched related notices", () -> related.getAdapter() != before);
        assertEquals(21, related.getAdapter().getItemCount());

        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("402", started(InfoNewsActivity.class).getStringExtra("id"));
        // As with full news, the tapped notice replaces the current screen instead of stacking
        // above it.
        assertTrue(notice.isFinishing());
    }

    @Test
    public void liveShowsTheStreamAndPastLivesThatPlayWhereAYouTubeAppIsInstalled() {
        ActivityController<LiveActivity> shown = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity live = shown.get();
        ListView past = live.findViewById(R.id.live_adapter);
        waitFor("the past lives", () -> past.getAdapter() != null);
        // mLoaders maps each shown row view to its YouTube thumbnail loader;
        // ThumbnailLoaderRelease removes an entry as its row leaves the window.
        Map<?, ?> thumbnailLoaders = ReflectionHelpers.getField(past.getAdapter(), "mLoaders");
        // Loaders are added as rows are drawn, so the map fills only after the list lays out.
        waitFor("the shown rows' thumbnail loaders", () -> !thumbnailLoaders.isEmpty());
        assertEquals("Assembly session : Budget discussion, day two", text(live.getWindow().getDecorView(), R.id.live_head));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_now).getVisibility());
        assertEquals("Lv9Ab3Cd5Ef", ReflectionHelpers.getField(live, "link"));
        assertEquals(2, past.getAdapter().getCount());

        View row = past.getAdapter().getView(0, null, past);
        // Runs the row's pending main-thread work so its heading and link tag are set before they
        // are read.
        idle();
        assertEquals("Boat race final", text(row, R.id.heading));
        // The row's link view stores the bare video id as its tag, which the click turns into a
        // vnd.youtube URI.
        assertEquals("Lv8Gh2Ij4Kl", row.findViewById(R.id.link).getTag());
        forgetStarted();
        row.findViewById(R.id.root).performClick();
        // With no activity able to take a vnd.youtube intent, the click starts nothing and does
        // not crash.
        assertNull("no YouTube app, nothing starts", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "Player";
        // Registering a resolver for vnd.youtube makes the package manager report an app for it,
        // so the same click now starts the video.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")), youtube);
        row.findViewById(R.id.root).performClick();
        assertEquals(Uri.parse("vnd.youtube:Lv8Gh2Ij4Kl"), started().getData());

        // Destroying the screen detaches every row; each detach listener releases its loader and
        // removes its map entry, leaving the map empty.
        shown.pause().stop().destroy();
        assertTrue("released with the screen", thumbnailLoaders.isEmpty());
    }
}
