/*
 * Runs a live share end to end on the phone Phone.setUp builds: a tone from the stubbed microphone
 * and camera frames the test writes itself feed a ShareSession, whose stream goes to a local
 * ingest stub that the test then inspects. Control moves through start for the preview, an
 * orientation, a second start to transmit, a burst of frames, a camera switch, more frames and
 * stop. Each of these waits for its engine event before the next runs. The engine's handler fills
 * the events list that await polls.
 */
package com.calmetra.mobileshare.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Pair;
import android.view.SurfaceView;

import com.calmetra.mobileshare.Phone;
import com.calmetra.mobileshare.client.EventHandler;
import com.calmetra.mobileshare.client.EventHandler.EngineEvent;
import com.calmetra.mobileshare.client.SessionBuilder;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.session.ShareSession;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.ServerNode;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.stubs.ingest.IngestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveShareTest {
    /**
     * Engine events and errors in arrival order; a copy-on-write list lets await scan it while the
     * engine's handler appends to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private IngestServer ingest;

    @After
    public void tearDown() throws Exception {
        ingest.close();
    }

    @Test
    public void previewsTransmitsSwitchesCameraAndStops() throws Exception {
        Application app = Phone.setUp();
        ingest = new IngestServer(IngestServer.PORT);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            // A 440 Hz tone, delivered as fast as the microphone records it
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian PCM, low byte first; the i + 1 bound leaves a
                // trailing odd byte untouched, and sample keeps counting across calls so the wave
                // stays continuous from one read to the next.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // At 48000 samples per second, sample 12 gives 8000 * sin(2π * 440 * 12 /
                    // 48000) = 8000 * sin(0.691), about 5099.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 48000));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                // Sleeps as long as the delivered audio lasts: 1920 bytes are 960 samples, and 960
                // * 1000 / 48000 is 20 ms.
                sleep(size / 2 * 1000L / 48000);
                return size;
            }
        });

        // The video server and the share's path as the settings give them
        ServerNode server = ServiceConfig.getVideoServerNode();
        // Fills the placeholders of the settings' path template, then splits it; the pair's two
        // parts become the builder's last two arguments.
        Pair<String, String> path = ShareUtils.splitUrlQuery(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "video.service.path").replace("{share_id}", "share-1").replace("{user_id}", "dXNlcg")
                .replace("{device_id}", "d1").replace("{protocol}", "swis"));
        SessionBuilder builder = SessionBuilder.create(server.getProtocol(), server.getHost(), server.getPort(), path.first, path.second);
        builder.previewSurfaceHolder = new SurfaceView(app).getHolder();
        builder.eventHandler = new EventHandler() {
            @Override
            public void onEvent(EngineEvent event) {
                events.add(event);
            }

            @Override
            public void onError(MobileShareLibException e) {
                events.add(e);
            }
        };
        // The settings take every field of the builder, as the share screen copies them
        SessionSettings settings = new SessionSettings();
        // Copies the fields by name, so SessionSettings must have a public field for each public
        // field of SessionBuilder, or getField throws NoSuchFieldException.
        for (Field field : SessionBuilder.class.getFields()) {
            SessionSettings.class.getField(field.getName()).set(settings, field.get(builder));
        }
        ShareSession session = new ShareSession(settings);

        // The first start brings up the preview only; the second, after the orientation, begins
        // transmitting.
        session.start();
        await(EngineEvent.Preview);
        // The share screen sets the orientation when the preview shows, then the user touches play
        session.setOrientation(ScreenOrientation.LANDSCAPE);
        session.start();
        await(EngineEvent.Transmit);
        // A camera faster than the encoder: frames are dropped, never the camera's buffers
        film(150, 0);
        // Phone registered the front camera as id 1, so the last camera opened must be that one.
        session.switchCamera("1");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        IngestServer.Share share = ingest.shares.get("/live/share-1");
        // Counted before the switch, so that after the front camera's 45 frames the later check
        // can ask for at least 30 more of the same count.
        int beforeSwitch = share.count(true, false);
        film(45, 33);
        session.stop();
        await(EngineEvent.Stopped);

        // Polls up to 100 times at 50 ms, about 5 s, for the ingest side to see the stream close.
        for (int i = 0; i < 100 && !share.closed; i++) {
            sleep(50);
        }
        // The stream ended with its terminator, after the last frames
        assertTrue(share.ended);
        assertTrue(share.count(true, true) >= 2);
        assertTrue(share.count(true, false) >= beforeSwitch + 30);
        assertTrue(share.count(false, false) >= 20);
        // H.264 in Annex B, starting with a key frame's sequence parameter set
        IngestServer.Frame key = null;
        // Keeps the first video frame only, skipping audio frames that come before it.
        for (IngestServer.Frame frame : share.frames) {
            if (frame.video && key == null) {
                key = frame;
            }
        }
        assertTrue(key.keyFrame);
        // After a four-byte Annex B start code, byte 4 is the first NAL header; its low five bits
        // give the NAL type, and 7 is a sequence parameter set.
        assertEquals(7, key.payload[4] & 0x1F);
        // Preview then Transmit must be the first two entries, with no error before them.
        assertEquals(Arrays.asList(EngineEvent.Preview, EngineEvent.Transmit), events.subList(0, 2));
    }

    /**
     * The camera fills the buffers the app hands it back with NV21 frames of a moving pattern,
     * one every pause ms, or as fast as the buffers come back when pause is 0.
     */
    private void film(int frames, long pause) {
        // Reaches the engine's camera through the static CameraHolder.handler, which must be an
        // AndroidCamera here.
        ShadowCamera camera = shadowOf(((AndroidCamera) CameraHolder.handler).camera);
        List<byte[]> buffers = camera.getAddedCallbackBuffers();
        for (int n = 0; n < frames; n++) {
            sleep(pause);
            // Waits up to 400 × 5 ms, 2 s, for the n-th buffer to be handed back; with pause 0
            // this wait alone paces the camera.
            for (int i = 0; i < 400 && n >= buffers.size(); i++) {
                sleep(5);
            }
            assertTrue("the camera got no buffer back", n < buffers.size());
            byte[] frame = buffers.get(n);
            // The luma plane of 640x480 NV21: each byte is column + row + 4n mod 256, so the
            // pattern shifts each frame; in frame 2, pixel 641 (column 1, row 1) is 1 + 1 + 8 =
            // 10.
            for (int i = 0; i < 640 * 480; i++) {
                frame[i] = (byte) ((i % 640 + i / 640 + 4 * n) & 0xFF);
            }
            // The rest is the interleaved chroma plane; 128 is neutral colour.
            Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
            camera.invokePreviewCallback(frame);
        }
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, then fails and lists the events seen.
     */
    private void await(EngineEvent event) {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            sleep(50);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it; the waiting loops go on
            // regardless.
            Thread.currentThread().interrupt();
        }
    }
}
