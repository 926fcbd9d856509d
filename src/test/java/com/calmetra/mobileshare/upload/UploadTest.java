/*
 * Tests UploadService, which the test drives by hand. A backend issues the token, a receiver
 * registered for the upload status broadcast records each status as the share id followed by the
 * state, and run hands the service every intent the application started. The first video is
 * transcoded, held while the phone is offline, resumed after a connectivity broadcast and past a
 * connection cut at 20000 bytes, then compared byte for byte with the transcoded file. The second
 * video is cancelled while it is transcoded, which removes its notification and leaves no pending
 * upload. await polls the statuses while idling the main looper.
 */
package com.calmetra.mobileshare.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calmetra.MediaFixtures;
import com.calmetra.mobileshare.receivers.AbstractUploadServiceReceiver;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.DeviceId;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.stubs.backend.Backend;
import com.calmetra.stubs.backend.Uploads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Keeps statuses in arrival order, duplicates included; the test only checks whether a status
     * is present.
     */
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private Backend backend;

    @After
    public void tearDown() {
        // The backend is created inside the test, so it is stopped here.
        backend.stop();
    }

    @Test
    public void uploadsInTheBackgroundResumesAfterABrokenConnectionAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = new Backend(Backend.PORT);
        Preferences.setString("key_token", backend.addUser(DeviceId.getDeviceId(app)));
        app.registerReceiver(new AbstractUploadServiceReceiver() {
            @Override
            public void onUploadSent(String share) {
                statuses.add(share + " SENT");
            }

            @Override
            public void onUploadFailed(String share, Exception e) {
                statuses.add(share + " FAIL");
            }

            @Override
            public void onUploadStatus(String share, UploadState state, int progress) {
                statuses.add(share + " " + state);
            }
        }, new IntentFilter("com.calmetra.mobileshare.broadcast.action.UPLOAD_STATUS"));
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so it can be restored after the phone goes offline.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();

        // An MPEG-4 video, which the settings want as H.264: transcoded, then sent. The phone goes
        // offline and the connection breaks after 20 kB of the file.
        UploadRequest first = request(MediaFixtures.clip(new File(app.getCacheDir(), "first.mp4"), 4), "share-1");
        // The backend breaks the connection after 20000 bytes of the file.
        backend.uploads.cutAfter = 20000;
        // With no active network, the service reports WAITING_CONNECTION once transcoding is done.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UploadQueue.startUpload(app, first);
        // startUpload only sends an intent; the service sees it only when run delivers it.
        run(service);
        await("share-1 WAITING_CONNECTION");
        assertTrue(statuses.contains("share-1 TRANSCODING"));

        // Back online, the upload goes on from where it broke
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Restoring the network info alone is not enough: the service reacts to this broadcast,
        // idle delivers it, and run passes on any service intent it caused.
        app.sendBroadcast(new Intent("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS")
                .putExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_CONNECTED", true)
                .putExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_TYPE", "WIFI"));
        shadowOf(Looper.getMainLooper()).idle();
        run(service);
        await("share-1 SENT");
        Uploads.Upload upload = backend.uploads.uploads.values().iterator().next();
        // A single upload entry shows the resume continued the same upload, and its data equals
        // the transcoded file named after the request id.
        assertEquals(1, backend.uploads.uploads.size());
        assertArrayEquals(Files.readAllBytes(new File(app.getExternalCacheDir(), first.getId() + ".mp4").toPath()),
                upload.data.toByteArray());
        assertEquals(UploadState.SENT, UploadsManager.uploadsHistory.get(first.getId()).getState());

        // A second video is cancelled while it is transcoded, with its progress notification up
        UploadRequest second = request(MediaFixtures.clip(new File(app.getCacheDir(), "second.mp4"), 30), "share-2");
        UploadQueue.startUpload(app, second);
        run(service);
        await("share-2 TRANSCODING");
        // Notification 666 shows progress while the second video is transcoded.
        assertNotNull(shadowOf(notifications).getNotification(666));
        UploadQueue.cancelUpload(app, second);
        run(service);
        await("share-2 CANCELED");
        assertEquals(UploadState.CANCELED, UploadsManager.uploadsHistory.get(second.getId()).getState());
        // Cancelling empties the pending uploads and leaves the backend with only the first
        // upload.
        assertTrue(UploadsManager.pendingUploads.isEmpty());
        assertNull(shadowOf(notifications).getNotification(666));
        assertEquals(1, backend.uploads.uploads.size());
    }

    /** A video file as the gallery finds it, with the options the settings give it */
    private static UploadRequest request(File video, String share) {
        MediaFile file = new MediaFile();
        file.setPath(video.getPath());
        file.setFilename(video.getName());
        file.setSize(video.length());
        file.setType(MediaFile.MediaType.VIDEO);
        // The request has an empty first list, the share id, the media file and the transcoding
        // options ShareUtils gives for the path.
        return new UploadRequest(Collections.emptyList(), share, file, ShareUtils.getTranscodingOptions(video.getPath()));
    }

    /** The system hands the service the intents sent to it */
    private static void run(ServiceController<UploadService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services, passing each intent as one start command with
        // flags 0 and start id 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private void await(String status) {
        // Up to 600 rounds of 50 ms, about 30 seconds, idling the main looper each round so queued
        // broadcasts reach the receiver; a failure prints every status seen.
        for (int i = 0; i < 600 && !statuses.contains(status); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(statuses + " lacks " + status, statuses.contains(status));
    }
}
