/*
 * Receives each captured PCM buffer with its timestamp in microseconds.
 */
package com.calmetra.mobileshare.media.audio;

import java.nio.ByteBuffer;

interface PcmListener {
    void onPcmFrame(ByteBuffer pcmData, long timestamp);
}
