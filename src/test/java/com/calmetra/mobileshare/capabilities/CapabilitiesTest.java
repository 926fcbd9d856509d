/*
 * Checks what EncodingCapabilities works out from the phone Phone.setUp builds. It covers which
 * camera ids are back, front and default, and the preview sizes and frame-rate ranges with the
 * preferred one of each. It also covers the encoding modes and the quirks chosen for the listed
 * encoder. initialize runs after setUp so that it reads the stubbed cameras and codec.
 */
package com.calmetra.mobileshare.capabilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calmetra.mobileshare.Phone;
import com.calmetra.mobileshare.camera.CameraHandler;
import com.calmetra.mobileshare.capabilities.camera.CameraCapabilities;
import com.calmetra.mobileshare.capabilities.camera.CameraFPSRange;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.media.video.EncodingMode;
import com.calmetra.mobileshare.util.quirks.DeviceQuirks;
import com.calmetra.mobileshare.util.quirks.DeviceQuirksHolder;
import com.calmetra.mobileshare.util.quirks.models.QuirkFixType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CapabilitiesTest {

    @Test
    public void findsCamerasDefaultsAndQuirks() throws Exception {
        Phone.setUp();
        EncodingCapabilities.initialize();
        EncodingCapabilities capabilities = EncodingCapabilities.getInstance();
        CameraCapabilities cameras = capabilities.cameraCapabilities;

        assertEquals("0", cameras.backFacingCameraId);
        assertEquals("1", cameras.frontFacingCameraId);
        // The default is the back camera's id.
        assertEquals("0", cameras.defaultCameraId);
        // Sizes of the encoded 4:3 frame's ratio; the largest is the default
        assertEquals(Arrays.asList(new CameraResolution(320, 240), new CameraResolution(640, 480)), CameraHandler.getPreviewSizes("1"));
        assertEquals(new CameraResolution(640, 480), cameras.preferences.resolution);
        // Ranges are in thousandths of a frame per second: 15000 is 15 fps, 10000 to 30000 is 10
        // to 30 fps.
        assertEquals(Arrays.asList(new CameraFPSRange(15000, 15000), new CameraFPSRange(10000, 30000)), CameraHandler.getFpsRanges("0"));
        // The frame rate all ranges of both cameras allow
        assertEquals(new CameraFPSRange(15000, 15000), cameras.preferences.fpsRange);
        assertEquals(EncodingMode.Software, capabilities.videoEncoding);
        assertEquals(EncodingMode.Software, capabilities.audioEncoding);

        // raw/video_quirks: the Qualcomm encoder's entry, not the catch-all after it
        DeviceQuirks quirks = DeviceQuirksHolder.instance;
        // The quirk value is compared as the string "2048".
        assertEquals("2048", quirks.getFix(QuirkFixType.ChromaPadding).getValue());
        assertFalse(quirks.isFixEnabled(QuirkFixType.FlipUV));
    }
}
