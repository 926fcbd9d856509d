/*
 * Runnable that reports FrameStatistics when the statistics executor runs it.
 */
package com.calmetra.mobileshare.media;

final class StatisticsTask implements Runnable {
    @Override
    public final void run() {
        FrameStatistics.report();
    }
}
