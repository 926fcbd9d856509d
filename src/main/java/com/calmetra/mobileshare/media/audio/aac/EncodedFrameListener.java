/*
 * Receives each encoded AAC frame with its presentation time.
 */
package com.calmetra.mobileshare.media.audio.aac;

import java.nio.ByteBuffer;

public interface EncodedFrameListener {
    void onEncodedFrame(ByteBuffer encodedBuffer, long presentationTimeUs);
}
