package com.calmetra.mobileshare.media.video;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;

/**
 * Encoder contract: VideoCaptureInterface calls start, feeds frames through onRawFrame, then calls
 * stop.
 */
public interface VideoEncoder {
    void onRawFrame(byte[] frame, long timestamp);

    void start() throws MobileShareLibException;

    void stop();
}
