/*
 * Tests that MainActivity's five pager tabs load, page, show their offline and failure panels and
 * open the right screen when a row is tapped, all run under Robolectric. Each test builds its own
 * activity through tab(), switches the pager and then drives loading with Phone's helpers. waitFor
 * idles the main looper in 30 ms steps while the app's requests run on real threads. Network state
 * is switched in two ways: offline() and online() change the shadowed connectivity, and
 * unreachable() sets JVM-wide proxy properties. The expected counts and texts are the rows the
 * server returns.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.idle;
import static com.dorrevia.live.Phone.offline;
import static com.dorrevia.live.Phone.online;
import static com.dorrevia.live.Phone.rows;
import static com.dorrevia.live.Phone.scrollToEnd;
import static com.dorrevia.live.Phone.started;
import static com.dorrevia.live.Phone.text;
import static com.dorrevia.live.Phone.unreachable;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrevia.live.fragment.AriyippuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The five tabs of MainActivity, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    /**
     * Set by each call to tab(); only the notices test reads it again, to reach the fragment
     * manager.
     */
    private MainActivity main;

    /** MainActivity showing the tab at this position, and the tab's list (or grid). */
    private <T extends View> T tab(int position, int listId) {
        // setup() takes a new activity through create, start and resume, so every call starts from
        // a fresh screen with its views in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(position, false);
        // Lets the main-thread work queued by the page switch run, so the tab's views exist before
        // the lookup below.
        idle();
        // The type comes from the caller's variable; asking for a grid as a ListView fails with a
        // ClassCastException.
        return main.findViewById(listId);
    }

    private static View page(View list) {
        // Two levels above the list is the tab's page, which holds the data, no-data, no-internet
        // and retry panels that the tests look up.
        return (View) list.getParent().getParent();
    }

    private static Adapter loaded(ListView list) {
        // rows() stays null until an adapter is set; waitFor fails the test after 10 s.
        waitFor("the first page", () -> rows(list) != null);
        return rows(list);
    }

    private static void assertOpens(View row, Class<?> screen, String id, String cate) {
        // The click goes to the row's root view, and started() then waits for the intent that the
        // click produced.
        row.findViewById(R.id.root).performClick();
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(cate, intent.getStringExtra("cate"));
    }

    @Test
    public void homeShowsALeadCardThenSmallCardsAndLoadsTheNextPageAtTheEnd() {
        ListView list = tab(0, R.id.hme_list);
        Adapter rows = loaded(list);
        // 21 rows is 1 lead card plus a page of 20.
        assertEquals("a lead and a full page", 21, rows.getCount());
        // After a full page the footer stays, since another page can follow.
        assertEquals(1, list.getFooterViewsCount());

        View lead = rows.getView(0, null, list);
        View video = rows.getView(1, null, list);
        View watch = rows.getView(2, null, list);
        View shortLink = rows.getView(3, null, list);
        // Lets work posted while the rows were built run before their visibility is checked.
        idle();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) lead).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) video).getOrientation());
        assertEquals("Assembly passes the rural roads bill", text(lead, R.id.heading));
        assertEquals(View.VISIBLE, lead.findViewById(R.id.news_img).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.vdo).getVisibility());
        // The link's tag carries the video id the row will play.
        assertEquals("Kp7Dw2vR9xA", watch.findViewById(R.id.link).getTag());
        assertEquals("Qm4Ln8sT1zB", shortLink.findViewById(R.id.link).getTag());
        assertOpens(lead, FullNewsActivity.class, "101", "politics");

        scrollToEnd(list);
        waitFor("the short second page to drop the footer", () -> list.getFooterViewsCount() == 0);
        // After the short second page the list holds 4 rows, not 21 + 4: those rows replace the
        // first page's.
        assertEquals(4, rows(list).getCount());
        assertEquals("Bridge closed for repairs", text(rows(list).getView(1, null, list), R.id.heading));
    }

    @Test
    public void offlineHomeShowsNoInternetAndTheFooterRetryThenTryAgainLoads() {
        // Set before the activity is built, so the very first load already sees no connection.
        offline();
        ListView list = tab(0, R.id.hme_list);
        assertEquals(View.VISIBLE, page(list).findViewById(R.id.no_internet).getVisibility());
        scrollToEnd(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.load_try_again).getVisibility());
        // While offline the footer shows retry in place of its spinner.
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());
        scrollToEnd(list);

        online();
        page(list).findViewById(R.id.try_again).performClick();
        assertEquals(View.VISIBLE, page(list).findViewById(R.id.data).getVisibility());
        assertEquals(View.GONE, page(list).findViewById(R.id.no_internet).getVisibility());
        assertEquals("the page after the first, however often the end was reached", 4, loaded(list).getCount());
    }

    @Test
    public void aFailedRequestShowsNoDataAndRefreshAsksAgain() {
        // Each pair is a pager position and its list id: home, programmes and gallery.
        int[][] tabs = {{0, R.id.hme_list}, {2, R.id.program_list}, {4, R.id.staggered_list}};
        for (int[] shown : tabs) {
            // Assigned once inside the try, so the lambdas below can capture it.
            View list;
            // Sends every http and https request to a closed local port, so loads fail without the
            // phone being offline.
            unreachable(true);
            try {
                list = tab(shown[0], shown[1]);
                waitFor("the no-data panel", () -> page(list).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, page(list).findViewById(R.id.data).getVisibility());
            } finally {
                // The proxy settings are JVM-wide system properties, so they are cleared even when
                // an assertion fails, or later tests would lose the server.
                unreachable(false);
            }
            page(list).findViewById(R.id.refresh).performClick();
            // The gallery's list is a RecyclerView, so loading is judged there by its adapter
            // rather than by rows().
            waitFor("the reloaded page", () -> list instanceof ListView ? rows((ListView) list) != null
                    : ((RecyclerView) list).getAdapter() != null);
        }
    }

    @Test
    public void districtShowsSmallCardsAndDropsTheFooterPastTheLastPage() {
        ListView list = tab(1, R.id.district_list);
        Adapter rows = loaded(list);
        assertEquals(6, rows.getCount());
        View first = rows.getView(0, null, list);
        View shortLink = rows.getView(3, null, list);
        idle();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) first).getOrientation());
        assertEquals("Kollam: cashew workers get bonus", text(first, R.id.heading));
        assertEquals("Dk7Rs3xF9tD", shortLink.findViewById(R.id.link).getTag());

        scrollToEnd(list);
        waitFor("the footer to go", () -> list.getFooterViewsCount() == 0);
        // Past the last page only the footer goes; the count stays at 6.
        assertEquals(6, rows(list).getCount());
        assertOpens(first, FullNewsActivity.class, "201", "district");
    }

    @Test
    public void programmesShowBigCardsAndTheirShortPageDropsTheFooter() {
        ListView list = tab(2, R.id.program_list);
        Adapter rows = loaded(list);
        assertEquals(5, rows.getCount());
        // 5 rows are fewer than a page, so no footer is added at all.
        assertEquals(0, list.getFooterViewsCount());
        View first = rows.getView(0, null, list);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) first).getOrientation());
        assertEquals("Morning talk: the week ahead", text(first, R.id.heading));
        assertOpens(first, FullNewsActivity.class, "301", "program");
    }

    @Test
    public void programmesFooterRetryAsksForProgrammes() {
        offline();
        ListView list = tab(2, R.id.program_list);
        scrollToEnd(list);
        View retry = list.findViewById(R.id.load_try_again);
        assertEquals(View.VISIBLE, retry.getVisibility());

        online();
        // The retry button from the offline footer is reused once back online.
        retry.performClick();
        // past the last programme: the server answers 2 and only the footer goes
        waitFor("the footer to go", () -> list.getFooterViewsCount() == 0);
        // The retry removed the footer but set no adapter on the list.
        assertNull("no other tab's news in the list", list.getAdapter());
    }

    @Test
    public void noticesPageByOffsetAndOpenTheNoticeScreen() {
        ListView list = tab(3, R.id.ariyippu_list);
        Adapter rows = loaded(list);
        assertEquals(20, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("Applications open for the fishermen welfare scheme", text(first, R.id.heading));

        scrollToEnd(list);
        // stopped at the end again before the second page came: no page further on is asked for
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> list.getFooterViewsCount() == 0);
        assertEquals(2, rows(list).getCount());
        // The offset is read by field name through reflection, so renaming the field breaks this
        // line; "20" is the first page's 20 rows, counted once.
        assertEquals("20", ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof AriyippuFragment).findFirst().get(), "offSet"));
        assertEquals("Street light complaints number", text(rows(list).getView(0, null, list), R.id.heading));
        // Notices open InfoNewsActivity with the cate "relation", not FullNewsActivity.
        assertOpens(first, InfoNewsActivity.class, "401", "relation");
    }

    @Test
    public void galleryShowsAlbumsInTwoSpacedColumnsAndOpensTheViewer() {
        RecyclerView grid = tab(4, R.id.staggered_list);
        // A view holder exists only after a layout pass, so the test waits for both the adapter
        // and position 0.
        waitFor("the albums", () -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A single item decoration gives the spacing between the two columns.
        assertEquals(1, grid.getItemDecorationCount());

        View album = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Onam celebrations", text(album, R.id.grp_name));
        assertEquals("3 photos", text(album, R.id.grp_count));
        album.findViewById(R.id.root).performClick();
        // The viewer gets the album's name, not a number, as its "id" extra.
        assertEquals("Onam celebrations", started(FullScreenImageActivity.class).getStringExtra("id"));
    }

    @Test
    public void galleryShownOfflineDropsTheNoInternetPanelWhenItComesBackOnline() {
        offline();
        // The controller is kept, unlike in tab(), so this activity can be paused and resumed
        // later.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) shown.get().findViewById(R.id.main_pager)).setCurrentItem(4, false);
        idle();
        RecyclerView grid = shown.get().findViewById(R.id.staggered_list);
        assertEquals(View.VISIBLE, page(grid).findViewById(R.id.no_internet).getVisibility());

        online();
        // Going back online alone is not enough here; it is the return to the screen that the
        // following checks show brings the albums and hides the panel.
        shown.pause().resume();
        waitFor("the albums", () -> grid.getAdapter() != null);
        assertEquals(View.GONE, page(grid).findViewById(R.id.no_internet).getVisibility());
    }
}
