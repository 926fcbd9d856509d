/*
 * Drives the video gallery from start to finish under Robolectric. Home.Gallery supplies fixed
 * media-store rows, the main activity is opened on a contact, and the test goes through the share
 * button, the source dialog and the grid. Each tap on a grid cell is checked against the toast
 * shown and the activated state of the send-video button. Tap order matters: the valid clip is
 * chosen first, so each later refusal is seen to leave the button off. After sending, the test
 * reads the share the fake backend recorded, runs the upload service by hand, and cancels from the
 * Undo bar, checking the notification and upload history.
 */
package com.calmetra.mobileshare.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmetra.MediaFixtures;
import com.calmetra.mobileshare.ui.contacts.Home;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.upload.UploadService;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.stubs.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * The 900dp-high qualifier fixes the screen height every layout in this class is measured against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class GalleryFragmentTest {
    /**
     * Made fresh before each test and stopped after it; it holds the application, the fake backend
     * and the helper that runs started services.
     */
    private Home home;

    @Before
    public void setUp() throws Exception {
        home = new Home();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Adds one row to the fake video table as alternating column name and value pairs; datetaken
     * is offset by the id so no two rows share a time.
     */
    private static void video(int id, String name, long duration, long size, String path) {
        Home.Gallery.add("video", "_id", id, "_data", path, "datetaken", 1700000000000L + id, "_display_name", name,
                "_size", size, "mime_type", "video/mp4", "duration", duration, "width", 320, "height", 240);
    }

    @Test
    public void sendsAGalleryVideo() throws Exception {
        // Writes one real clip file; every row below points at its path, so only the size,
        // duration and name columns differ between rows.
        File clip = MediaFixtures.clip(new File(home.app.getFilesDir(), "party.mp4"), 3);
        video(1, "party.mp4", 3000, clip.length(), clip.getPath());
        // 1000 ms is below the 2-second minimum named in the first refusal.
        video(2, "blink.mp4", 1000, 1000, clip.getPath());
        // 601000 ms is 10 minutes and 1 second, one second past the 10-minute limit.
        video(3, "film.mp4", 601000, 1000, clip.getPath());
        // Same duration and MIME type as a valid clip; only the .mkv name differs, so only the
        // type can be refused.
        video(4, "party.mkv", 3000, 1000, clip.getPath());
        // 104857601 bytes is one byte over 100 × 1024 × 1024 = 104857600, the smallest size over
        // the 100 MByte limit.
        video(5, "huge.mp4", 3000, 104857601, clip.getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home.row(main.findViewById(R.id.rv_contacts_list), "Rita").performClick();
        main.findViewById(R.id.ll_start_share_button).performClick();
        Home.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the second entry of the source dialog, which leads to the gallery grid awaited
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Home.await(() -> main.findViewById(R.id.rv_gallery) != null);
        View grid = main.findViewById(R.id.rv_gallery);
        // party.mp4 chosen first; then too short, too long, of a type that can't be sent, too big:
        // each refused with its message, leaving nothing chosen
        Home.tap(grid, 1);
        // Indexed to match the loop: grid position i + 2 pairs with refusals[i], so positions 2 to
        // 5 map to the rows with ids 2 to 5.
        String[] refusals = {"Videos shorter than 2 seconds cannot be sent.", "Videos longer than 10 minutes cannot be sent.",
                "This type of video cannot be sent.", "Videos larger than 100 MBytes cannot be sent."};
        for (int i = 0; i < 4; i++) {
            Home.tap(grid, i + 2);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            // A refused tap must also drop the earlier choice: the send-video button stays off
            // after every refusal.
            assertFalse(main.findViewById(R.id.ll_share_video).isActivated());
        }
        // Choosing the valid clip again turns the button back on.
        Home.tap(grid, 1);
        assertTrue(main.findViewById(R.id.ll_share_video).isActivated());
        main.findViewById(R.id.ll_share_video).performClick();
        // Unchosen while the share is being asked for, the grid laid out again: party.mp4 is
        // still the one sent
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring and laying out with the grid's own size places the holders, so
        // findViewHolderForAdapterPosition(1) below returns a holder to click.
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        ((RecyclerView) grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The button goes off, yet the share awaited below must still carry the clip chosen before
        // sending.
        assertFalse(main.findViewById(R.id.ll_share_video).isActivated());
        // The VOD share to Rita, then back on the contacts the upload runs with its notification,
        // until the undo bar cancels it
        Home.await(() -> main.findViewById(R.id.rv_gallery) == null);
        // Takes the first share token the fake backend recorded; the later lookups use this token
        // to find the upload.
        String id = home.backend.shares.keySet().iterator().next();
        Backend.Share share = home.backend.shares.get(id);
        assertEquals("VOD", share.type);
        assertEquals(List.of("rita@example.com"), share.targets);
        // Robolectric does not run started services by itself, so the helper runs the upload
        // service the app asked for.
        home.startedService(UploadService.class);
        NotificationManager notifications = (NotificationManager) home.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Home.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Sending a video", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
        Home.find(main.getWindow().getDecorView(), "Undo").performClick();
        assertEquals("Sending cancelled", ShadowToast.getTextOfLatestToast());
        // Runs the service again so the cancel reaches it before the upload state is read.
        home.startedService(UploadService.class);
        // get() throws if no history entry carries this share token, which fails the test.
        UploadRequest upload = UploadsManager.uploadsHistory.values().stream()
                .filter(request -> request.getShareToken().equals(id)).findFirst().get();
        assertEquals(UploadsManager.UploadState.CANCELED, upload.getState());
        assertEquals(clip.getPath(), upload.getFile().getPath());
        // The notification must be gone once the upload is cancelled.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
