/*
 * Receives raw camera frames with timestamps; VideoCaptureInterface implements it.
 */
package com.calmetra.mobileshare.media.video;

public interface RawFrameCallback {
    void onRawFrame(byte[] data, long timestamp);
}
