package com.calmetra.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmetra.MediaFixtures;

import java.io.File;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Under Robolectric like the app's own tests, so that one class loader loads the native library.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void probesDurationStreamsSizeAndCodecs() throws Exception {
        File clip = MediaFixtures.clip(new File(tmp.getRoot(), "clip.mp4"), 2);

        Format format = Format.guessFormat(clip.getPath());

        assertNotNull(format);
        // Milliseconds.
        assertTrue("duration " + format.getDuration(),
                format.getDuration() >= 1950 && format.getDuration() <= 2100);
        assertTrue(format.getFormatName().contains("mp4"));
        assertTrue(format.getBitrate() > 0);
        assertEquals(Integer.valueOf(2), format.getNumberOfStreams());

        assertEquals(Format.StreamType.VIDEO, format.getStreamCodecMediaType(0));
        assertEquals("mpeg4", format.getStreamCodecName(0));
        assertEquals(Integer.valueOf(320), format.getStreamWidth(0));
        assertEquals(Integer.valueOf(240), format.getStreamHeight(0));
        assertEquals("yuv420p", format.getStreamPixelFormat(0));

        assertEquals(Format.StreamType.AUDIO, format.getStreamCodecMediaType(1));
        assertEquals("aac", format.getStreamCodecName(1));
        assertEquals(Integer.valueOf(44100), format.getStreamSampleRate(1));
        assertEquals(Integer.valueOf(1), format.getStreamChannels(1));

        assertNull(Format.guessFormat(new File(tmp.getRoot(), "missing.mp4").getPath()));
    }
}
