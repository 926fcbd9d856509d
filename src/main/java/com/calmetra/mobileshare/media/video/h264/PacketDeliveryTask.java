package com.calmetra.mobileshare.media.video.h264;

import com.calmetra.codecs.libav.AVPacket;

import java.nio.ByteBuffer;

/**
 * Task that examines an encoded packet and delivers it to the encoder callback.
 * 
 */
final class PacketDeliveryTask implements Runnable {
    
    // Software encoder reference.
    private final H264SoftwareVideoEncoder encoder;
    
    // Encoded packet.
    private final AVPacket packet;
    
    /**
     * Constructor for creating a new packet delivery task instance.
     * 
     * @param encoder the software encoder
     * @param packet the encoded packet
     */
    protected PacketDeliveryTask(final H264SoftwareVideoEncoder encoder, final AVPacket packet) {
        this.encoder = encoder;
        this.packet = packet;
    }
    
    @Override
    public void run() {
        // Any Throwable, including one from the callback, is swallowed, and the packet is not
        // delivered.
        try {
            // Fetch output.
            final byte[] output = packet.getData();
            
            // Examine the NAL unit to determine whether it is a SPS PPS or IDR frame.
            boolean keyFrame = false;
            // Only the first NAL unit is examined. 00 00 01 puts the header at index 3 and 00 00
            // 00 01 puts it at index 4. Any other prefix gives 0, so the packet is not a key
            // frame. Packets too short for these reads throw and are dropped.
            if (output[0] == '\0' && output[1] == '\0') {
                // NAL header byte after the start code.
                final byte firstOctet = (1 == output[2]) ? output[3] : (0 == output[2] && 1 == output[3]
                        ? output[4]
                        : 0);
                
                // The low 5 bits are the NAL unit type. IDR (5), SPS (7) and PPS (8) are all
                // marked as key frames.
                switch (firstOctet & 0x1F) {
                // Instantaneous Decoder Refresh frame.
                case 5:
                    // SPS
                case 7:
                    // PPS
                case 8:
                    keyFrame = true;
                    break;
                default:
                    keyFrame = false;
                }
            }
            
            new StringBuilder("Produced one frame: ts=").append(packet.getTimestamp()).append(" mark=").append(keyFrame)
                    .append(" size=").append(
                            output.length);
            
            // Notify parent.
            encoder.callback.onFrame(ByteBuffer.wrap(output), packet.getTimestamp(),
                    keyFrame);
        } catch (Throwable error) {
            
        }
    }
}
