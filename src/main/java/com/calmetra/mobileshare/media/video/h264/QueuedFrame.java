package com.calmetra.mobileshare.media.video.h264;

/**
 * Structure that holds the necessary information for how to encode a frame using a software encoder.
 * 
 */
final class QueuedFrame {
    
    // Frame data.
    byte[] data;
    
    // Frame timestamp.
    long timestamp;
}
