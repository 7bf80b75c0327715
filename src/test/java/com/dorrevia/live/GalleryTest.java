/*
 * Robolectric tests for the full-screen photo viewer and the download-complete receiver. The
 * viewer is opened with an album name in the id extra and checked for paging, captions, the served
 * photo and the DownloadManager request a download click queues. The receiver is found through the
 * package manager and fed ACTION_DOWNLOAD_COMPLETE broadcasts whose download status the shadow
 * DownloadManager controls, so one broadcast can be tested for both outcomes.
 */
package com.dorrevia.live;

import static com.dorrevia.live.Phone.idle;
import static com.dorrevia.live.Phone.text;
import static com.dorrevia.live.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrevia.live.boardcast.DownloadRecevier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** The photo viewer, its download, and the download receiver. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The album name travels in the id extra; setup() runs the activity through create, start and
     * resume so its load begins before this returns.
     */
    private static FullScreenImageActivity viewer(String album) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageActivity.class).putExtra("id", album);
        return Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void viewerPagesTheAlbumWithCaptionsDownloadsIntoPicturesAndGoesBack() {
        FullScreenImageActivity viewer = viewer("Boat race");
        ViewPager pager = viewer.findViewById(R.id.full_img_pager);
        // Both conditions are needed: an adapter alone does not mean a page view exists yet to
        // read.
        waitFor("the photos", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        // Once the photos arrive the progress bar is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.progress_bar).getVisibility());
        View page = pager.getChildAt(0);
        assertEquals("Snake boats at the start", text(page, R.id.grp_name));
        PhotoView photo = page.findViewById(R.id.img);
        // The placeholder is 16 px square; the served 120 x 80 photo is fitted to the page.
        waitFor("the served photo", () -> photo.getDrawable().getIntrinsicWidth() > 16);

        // One download click queues exactly one DownloadManager request, for the photo's address
        // on the server.
        page.findViewById(R.id.download).performClick();
        ShadowDownloadManager manager = shadowOf(downloads());
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(Uri.parse("http://news-portal.example/android/gallery/boat-race/1.jpg"), request.getUri());
        // The destination keeps the album folder and file name from the address under Pictures:
        // boat-race/1.jpg in both.
        assertTrue(request.getDestination().getPath().endsWith("/Pictures/boat-race/1.jpg"));

        page.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerSaysErrorForAnUnknownAlbum() {
        FullScreenImageActivity viewer = viewer("No such album");
        // An unknown album is reported only as a toast, so the wait polls the latest toast text.
        waitFor("the error", () -> "Error! Try Again...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void downloadReceiverIsRegisteredAndTellsTheOutcome() {
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        boolean registered = false;
        for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(complete, 0)) {
            // Matches the receiver class name among all receivers for ACTION_DOWNLOAD_COMPLETE;
            // the or-assignment keeps true once any receiver matches.
            registered |= receiver.activityInfo.name.equals(DownloadRecevier.class.getName());
        }
        assertTrue(registered);

        // The enqueued id ties the broadcast to the shadow request whose status is set below.
        long id = downloads().enqueue(new DownloadManager.Request(Uri.parse("http://news-portal.example/android/gallery/onam/1.jpg")));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(id));
        complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        // The receiver reads the status back from DownloadManager, so the same broadcast gives a
        // different toast once the status changes.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());

        request.setStatus(DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        idle();
        assertEquals("Error! Try Again...", ShadowToast.getTextOfLatestToast());
    }
}
