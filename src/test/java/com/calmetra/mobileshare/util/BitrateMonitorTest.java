/*
 * Tests BitrateMonitor.measure against a local ingest server. A valid measurement sends one probe
 * of PROBE_BYTES, gives a total above 128000 that holds both the audio and video bitrates, and
 * becomes the instance getInstance returns. Once the server is closed, a new measurement is
 * invalid.
 */
package com.calmetra.mobileshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calmetra.mobileshare.Phone;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.stubs.ingest.IngestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitrateMonitorTest {

    @Test
    public void measuresTheBandwidthToTheVideoServer() throws Exception {
        Phone.setUp();
        IngestServer ingest = new IngestServer(IngestServer.PORT);
        // The same URI is measured twice, first with the server running and then with it closed.
        URI server = ServiceConfig.getVideoServerNode().getUri("/live/share-1");

        BitrateMonitor measured = BitrateMonitor.measure(server);
        assertTrue(measured.valid);
        // The first probe the server recorded is exactly PROBE_BYTES long.
        assertEquals(Long.valueOf(BitrateMonitor.PROBE_BYTES), ingest.probes.get(0));
        assertTrue(measured.bitrate > 128000);
        assertTrue(measured.videoBitrate > 0 && measured.audioBitrate + measured.videoBitrate <= measured.bitrate);
        assertSame(measured, BitrateMonitor.getInstance());

        // A server that is gone gives no measurement
        ingest.close();
        // With nothing listening at the URI, the result is marked not valid rather than raising an
        // error.
        assertFalse(BitrateMonitor.measure(server).valid);
    }
}
