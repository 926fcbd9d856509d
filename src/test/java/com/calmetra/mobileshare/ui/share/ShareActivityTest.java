/*
 * Tests a live camera share from start to end. setUp prepares the phone, a Home environment with
 * share.max.time set to 120, the encoder capabilities and a local ingest server, and gives the
 * microphone silence at real-time pace. startShare picks a contact on MainActivity, takes the
 * first item of the share dialog, rotates the display and builds ShareActivity from the intent the
 * dialog started. film then drives frames through the camera's preview callback. The tests follow
 * the share through backend registration, streaming to ingest, viewer notices, the camera switch,
 * the time limit and the close button, and each ends with the share FINISHED on the backend.
 */
package com.calmetra.mobileshare.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.calmetra.mobileshare.Phone;
import com.calmetra.mobileshare.capabilities.EncodingCapabilities;
import com.calmetra.mobileshare.camera.AndroidCamera;
import com.calmetra.mobileshare.camera.CameraHolder;
import com.calmetra.mobileshare.ui.contacts.Home;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.stubs.backend.Backend;
import com.calmetra.stubs.ingest.IngestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * The h900dp qualifier gives the screen a height of 900 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ShareActivityTest {
    private Home home;
    private IngestServer ingest;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // share.max.time is 120 here; the limit check below idles the main looper for 120 seconds
        // and expects a two-minute message.
        home = new Home("share.max.time", "120");
        // As the start-up does, for this phone's cameras and encoders
        EncodingCapabilities.initialize();
        ingest = new IngestServer(IngestServer.PORT);
        // The microphone hears silence, as fast as it records
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the request takes to record, taking the bytes as 16-bit
                    // samples at 48000 per second: 9600 bytes are 4800 samples, which is 100 ms.
                    Thread.sleep(size / 2 * 1000L / 48000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                // Reports the whole request as read.
                return size;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ingest.close();
        home.stop();
    }

    /** The camera films: frames into the buffers the app hands it, at 30 fps */
    private static void film(int frames) throws Exception {
        // Reflection reaches the private camera field of the instance in CameraHolder.handler, to
        // get the shadow of the camera the app opened.
        Field opened = AndroidCamera.class.getDeclaredField("camera");
        opened.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) opened.get(CameraHolder.handler));
        // Each round sleeps 33 ms, about 30 fps, and fills the next buffer the app has added with
        // one byte value per frame (n times 8, wrapping as a byte), so frames differ. When the app
        // has no unused buffer, that frame is dropped; used counts the buffers already filled.
        for (int n = 0, used = 0; n < frames; n++) {
            Thread.sleep(33);
            List<byte[]> buffers = camera.getAddedCallbackBuffers();
            if (used < buffers.size()) {
                byte[] frame = buffers.get(used++);
                Arrays.fill(frame, (byte) (n * 8));
                camera.invokePreviewCallback(frame);
            }
        }
    }

    /** Rita chosen on the contacts, the camera share started from its dialog */
    private ShareActivity startShare() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home.tap(main.findViewById(R.id.rv_contacts_list), "Rita");
        main.findViewById(R.id.ll_start_share_button).performClick();
        Home.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 of the dialog is the camera share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The dialog starts ShareActivity through the application; Robolectric only records that
        // intent, so the activity is built by hand from it.
        Intent started = shadowOf(home.app).getNextStartedActivity();
        // The display is turned a quarter turn before ShareActivity is created, so the activity
        // starts on the rotated display.
        shadowOf(((android.view.WindowManager) home.app.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }

    @Test
    public void sharesTheCameraLive() throws Exception {
        ShareActivity share = startShare();
        View root = share.getWindow().getDecorView();
        // The LIVE share to Rita, the camera connected and previewing, waiting for a touch
        Home.await(() -> Home.find(root, "Touch to start") != null);
        // Before any touch, the backend already holds the share under the activity's shareId, as a
        // LIVE share with one target.
        Backend.Share live = home.backend.shares.get(share.shareId);
        assertEquals("LIVE", live.type);
        assertEquals(List.of("rita@example.com"), live.targets);
        Home.tap(root, "Touch to start");
        film(60);
        // Sixty frames last about two seconds; the wait is for the first stream ingest received to
        // pass ten by its count(true, false).
        Home.await(() -> !ingest.shares.isEmpty() && ingest.shares.values().iterator().next().count(true, false) > 10);
        IngestServer.Share stream = ingest.shares.values().iterator().next();
        assertTrue(stream.count(true, true) > 0);

        // Nobody has come 30 seconds after the start (the share began 31 s earlier on the wall clock)
        Home.await(() -> share.startTime != 0);
        // Setting startTime 31 s back makes the share older than 30 seconds without waiting for
        // it, which brings up the notice that no one has come.
        share.startTime -= 31000;
        Home.await(() -> Home.find(root, "No one has started watching yet.") != null);

        // Who is watching: Rita comes and goes
        home.backend.watch(share.shareId, "rita@example.com", true);
        // A viewer joining turns hasViewer on; once the viewer leaves, the notice says no one is
        // watching.
        Home.await(() -> share.hasViewer);
        home.backend.watch(share.shareId, "rita@example.com", false);
        Home.await(() -> Home.find(root, "No one is watching.") != null);

        // The other camera
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        share.findViewById(R.id.iv_flip_share).performClick();
        Home.await(() -> ShadowCamera.getLastOpenedCameraId() == 1);

        // The maximum share time ends it, reporting FINISHED, and the stream ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Home.await(() -> ShadowDialog.getLatestDialog() != null && Home.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "A share lasts at most 2 minutes.") != null);
        // At the limit the share is reported FINISHED and the stream ends at ingest, and the
        // dialog's OK then finishes the activity.
        Home.await(() -> "FINISHED".equals(live.state) && stream.ended);
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        Home.await(share::isFinishing);
    }

    @Test
    public void closeEndsTheShare() throws Exception {
        ShareActivity share = startShare();
        View root = share.getWindow().getDecorView();
        Home.await(() -> Home.find(root, "Touch to start") != null);
        Home.tap(root, "Touch to start");
        // Waiting for startTime makes sure the share has really started before the close button is
        // pressed.
        Home.await(() -> share.startTime != 0);
        share.findViewById(R.id.iv_close_share).performClick();
        // Closing reports FINISHED without reaching any limit.
        Home.await(() -> "FINISHED".equals(home.backend.shares.get(share.shareId).state) && share.isFinishing());
    }
}
