package com.calmetra.mobileshare.media.video.h264;

import java.nio.ByteBuffer;

/**
 * Interface that handles deliverable encoded frames.
 * 
 */
public interface FrameCallback {
    
    /**
     * Handles a successfully encoded frame.
     * 
     * @param value the data buffer that holds the encoded frame in a compressed format
     * @param time the frame timestamp
     * @param keyFrame true if this buffer holds a valid key frame
     */
    void onFrame(ByteBuffer value, long time, boolean keyFrame);
    
}
