/*
 * Runs the native transcoder on clips built by MediaFixtures in a temporary folder. One test runs
 * two synchronous jobs: it checks that default options give H.264 at 1280x720, with a progress
 * report below 100% on the way, and that a width and height set in the options replace that size.
 * The other test starts a job asynchronously, waits for its first progress report, stops it and
 * checks the sequence of states. Recorder collects what the transcoding calls back.
 */
package com.calmetra.transcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.MediaFixtures;
import com.calmetra.format.Format;
import com.calmetra.transcoding.Transcoding.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
public class TranscodingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what a transcoding reports. */
    private static final class Recorder implements Transcoding.TranscodingCallback {
        /**
         * Holds the states in the order reported. The list is synchronized and the counters
         * volatile so that the test thread sees what the callbacks wrote.
         */
        final List<State> states = Collections.synchronizedList(new ArrayList<State>());
        /**
         * Opened by the first progress report, so a test can wait until a job is really under way.
         */
        final CountDownLatch progressed = new CountDownLatch(1);
        /**
         * Stays -1 until a report arrives. Each report overwrites both counts, so they end at the
         * last report's values.
         */
        volatile long outputFrames = -1;
        volatile long inputFrames = -1;
        volatile boolean partial;

        @Override
        public void onStateChanged(Transcoding transcoding, State state) {
            states.add(state);
        }

        @Override
        public void onProgressReport(Transcoding transcoding, long totalInputFrames, long totalOutputFrames) {
            outputFrames = totalOutputFrames;
            inputFrames = totalInputFrames;
            // The |= keeps partial true once any report has shown fewer output frames than input
            // frames, even when later reports reach 25 of 25.
            partial |= totalOutputFrames < totalInputFrames;
            progressed.countDown();
        }
    }

    @Test
    public void transcodesToH264At720pReportingProgress() throws Exception {
        // The clip made with 1 gives 25 frames here. The other test's clip, made with 3, is
        // expected to stop below 75.
        File in = MediaFixtures.clip(new File(tmp.getRoot(), "in.mp4"), 1);
        File out = new File(tmp.getRoot(), "out.mp4");
        Transcoding transcoding = Transcoding.newTranscoding(in.getPath(), out.getPath(), new TranscodingOptions());
        Recorder recorder = new Recorder();
        transcoding.setProgressCallback(recorder);

        try {
            assertTrue(transcoding.startSync());
        } finally {
            // release runs even when startSync throws or the assertion fails.
            transcoding.release();
        }

        // 25 output frames for 25 input frames: the finished job transcoded every frame.
        assertEquals(25, recorder.outputFrames);
        assertEquals(25, recorder.inputFrames);
        assertTrue("a report below 100%", recorder.partial);
        Format format = Format.guessFormat(out.getPath());
        assertEquals("h264", format.getStreamCodecName(0));
        assertEquals(Integer.valueOf(1280), format.getStreamWidth(0));
        assertEquals(Integer.valueOf(720), format.getStreamHeight(0));

        // A size that the options set replaces the default one
        TranscodingOptions options = new TranscodingOptions();
        options.setWidth(320);
        options.setHeight(180);
        File small = new File(tmp.getRoot(), "small.mp4");
        Transcoding resized = Transcoding.newTranscoding(in.getPath(), small.getPath(), options);
        try {
            assertTrue(resized.startSync());
        } finally {
            resized.release();
        }
        assertEquals(Integer.valueOf(320), Format.guessFormat(small.getPath()).getStreamWidth(0));
        assertEquals(Integer.valueOf(180), Format.guessFormat(small.getPath()).getStreamHeight(0));
    }

    @Test
    public void stopsARunningTranscoding() throws Exception {
        File in = MediaFixtures.clip(new File(tmp.getRoot(), "in.mp4"), 3);
        File out = new File(tmp.getRoot(), "out.mp4");
        Transcoding transcoding = Transcoding.newTranscoding(in.getPath(), out.getPath(), new TranscodingOptions());
        Recorder recorder = new Recorder();
        transcoding.setProgressCallback(recorder);

        transcoding.start();
        // The job is stopped only after progress has been reported, with up to 30 s allowed for
        // that, so stop meets a running job.
        assertTrue(recorder.progressed.await(30, TimeUnit.SECONDS));
        transcoding.stop();
        transcoding.release();

        // Started when the job begins, Stopped from stop, Released from release, in that order and
        // with nothing in between.
        assertEquals(Arrays.asList(State.Started, State.Stopped, State.Released), recorder.states);
        // Fewer than 75 output frames shows that the job ended before all frames of the longer
        // clip were done.
        assertTrue("frames " + recorder.outputFrames, recorder.outputFrames < 75);
    }
}
