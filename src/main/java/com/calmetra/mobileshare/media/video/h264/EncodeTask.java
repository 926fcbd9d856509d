package com.calmetra.mobileshare.media.video.h264;

import com.calmetra.codecs.libav.AVPacket;
import com.calmetra.codecs.libav.OpenH264Codec;

import java.util.concurrent.TimeUnit;

/**
 * Task that encodes frames using a {@link H264SoftwareVideoEncoder}.
 * 
 */
final class EncodeTask implements Runnable {
    
    // Software encoder reference.
    private final H264SoftwareVideoEncoder encoder;
    
    /**
     * Constructor for creating a new encode task instance.
     * 
     * @param encoder the software encoder
     */
    protected EncodeTask(final H264SoftwareVideoEncoder encoder) {
        this.encoder = encoder;
    }
    
    @Override
    public void run() {
        try {
            // Look in queue for pending frames.
            H264SoftwareVideoEncoder enc = encoder;
            // The loop ends once stop() moves the state out of Started. The 1 s poll timeout
            // bounds how long that takes.
            while (enc.state == H264SoftwareVideoEncoder.EncoderState.Started) {
                // Fetch frame in blocking mode.
                final QueuedFrame qf = enc.frameQueue.poll(1000, TimeUnit.MILLISECONDS);
                // null means no frame arrived within 1 s, and the state is checked again.
                // Timestamps are converted from microseconds to milliseconds, so 33333 becomes 33.
                if (qf != null) {
                    // Encode frame and deliver packets.
                    AVPacket pkt = OpenH264Codec.encodeVideoFrame(enc.codec.nativeHandle, qf.data,
                            TimeUnit.MICROSECONDS.toMillis(qf.timestamp));
                    if (pkt != null) {
                        // Delivery runs on a separate thread, so the callback does not delay
                        // encoding.
                        enc.packetExecutor.submit(new PacketDeliveryTask(enc, pkt));
                    }
                }
            }
        } catch (final InterruptedException ignored) {
        }
    }
}
