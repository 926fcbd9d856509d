/*
 * Keeps process-wide audio and video capture counters in static fields. Capture code calls
 * onAudioFrame and onVideoFrame with frame timestamps. start resets every counter and schedules
 * StatisticsTask on a single-thread executor, and that task calls report about once a second.
 * report computes the audio-video drift and takes the count of video frames seen since the
 * previous report. Call start before frames arrive, and call stop to end the reporting thread.
 */
package com.calmetra.mobileshare.media;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Collects statistics for captured audio and video
 */
public final class FrameStatistics {

    private static String tag = "FrameStatistics";

    private static long firstAudioTime;
    private static long firstVideoTime;

    private static long lastVideoTime;
    private static long lastAudioTime;

    private static long videoCount;
    private static long audioCount;

    /**
     * Only this counter is atomic, because report resets it on the executor thread while
     * onVideoFrame increments it on the capture thread.
     */
    private static AtomicLong framesPerSecond = new AtomicLong(0);

    private static ScheduledExecutorService statsExecutor;

    public static void stop() {
        if (statsExecutor != null) {
            statsExecutor.shutdown();
            try {
                statsExecutor.awaitTermination(3, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                statsExecutor.shutdownNow();
            }
            statsExecutor = null;
        }
    }

    public static void start() {
        // Stopping first means a repeated start does not leave an earlier executor running.
        stop();
        audioCount = videoCount = 0;
        firstAudioTime = firstVideoTime = lastVideoTime = lastAudioTime = 0;
        framesPerSecond.set(0);

        statsExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first report comes after 3 seconds and each later one 1 second after the previous
        // one ends, so the first fps value covers about 3 seconds of frames.
        statsExecutor.scheduleWithFixedDelay(new StatisticsTask(), 3L, 1, TimeUnit.SECONDS);
    }

    public static void onAudioFrame(long ts) {
        audioCount++;
        // Zero means not yet seen, so a first frame stamped 0 is replaced by the next frame's
        // time.
        if (firstAudioTime == 0) {
            firstAudioTime = ts;
        }
        lastAudioTime = ts;
    }

    public static void onVideoFrame(long ts) {
        videoCount++;

        if (firstVideoTime == 0) {
            firstVideoTime = ts;
        }

        lastVideoTime = ts;
        framesPerSecond.getAndIncrement();
    }

    public static void report() {
        long syncOffset = lastVideoTime - lastAudioTime;
        // The frame counter is reset on every report
        String statistics = "Statistics: drift(A-V)=" + syncOffset + " total audio=" + audioCount + " total video="
                + videoCount + " fps=" + framesPerSecond.getAndSet(0);
    }
}
