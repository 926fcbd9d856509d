package com.calmetra.resize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmetra.MediaFixtures;
import com.calmetra.loader.NativeLoader;
import com.calmetra.resize.Resizer.ResizerPixelFormat;

import java.io.File;
import java.nio.file.Files;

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
public class ResizerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resizesNv21FrameToSmallerYuv420p() throws Exception {
        // Resizer does not load the native library itself.
        NativeLoader.load();
        byte[] in = Files.readAllBytes(MediaFixtures.ffmpeg(new File(tmp.getRoot(), "red.nv21"),
                "-f", "lavfi", "-i", "color=c=red:size=64x48", "-frames:v", "1",
                "-pix_fmt", "nv21", "-f", "rawvideo").toPath());
        assertEquals(64 * 48 * 3 / 2, in.length);
        // NV21: the Y plane, then interleaved V and U.
        int y = in[0] & 0xff, v = in[64 * 48] & 0xff, u = in[64 * 48 + 1] & 0xff;

        Resizer resizer = new Resizer(64, 48, 32, 24,
                ResizerPixelFormat.RESIZER_PIX_FMT_NV21, ResizerPixelFormat.RESIZER_PIX_FMT_YUV420P);
        assertEquals(32 * 24 * 3 / 2, resizer.outputSize);
        byte[] out = new byte[(int) resizer.outputSize];

        assertTrue(resizer.resize(resizer.nativeHandle, in, out));
        // YUV420P: the Y plane, then the U plane, then the V plane.
        assertEquals(y, out[0] & 0xff, 1);
        assertEquals(u, out[32 * 24] & 0xff, 1);
        assertEquals(v, out[32 * 24 + 16 * 12] & 0xff, 1);
        assertFalse(resizer.resize(resizer.nativeHandle, in, new byte[16]));
    }
}
