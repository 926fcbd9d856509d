/*
 * Receives each assembled H.264 packet from VideoCaptureInterface.onFrame.
 */
package com.calmetra.mobileshare.media.video;

import com.calmetra.mobileshare.client.net.ByteBufferPacket;

public interface PacketCallback {
    void onPacket(ByteBufferPacket packet);
}
