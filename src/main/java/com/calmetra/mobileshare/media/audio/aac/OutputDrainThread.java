/*
 * Runs on its own thread and takes encoded buffers from the hardware encoder's codec while the
 * encoder is Started. It refreshes the output buffer array when the codec asks. Each real frame is
 * copied after a 7-byte ADTS header into a reused array and passed to the encoder's callback. Each
 * dequeued buffer is released back to the codec, and any exception ends the thread.
 */
package com.calmetra.mobileshare.media.audio.aac;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

final class OutputDrainThread extends Thread {
    final HardwareAacEncoder encoder;
    /**
     * One 1 MiB array reused for every frame. The callback receives a view of it that the next
     * frame overwrites, so the data must be used before onEncodedFrame returns.
     */
    private final byte[] adtsBuffer = new byte[1048576];
    private final ByteBuffer adtsView = ByteBuffer.wrap(adtsBuffer);

    OutputDrainThread(HardwareAacEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void run() {
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!isInterrupted() && encoder.state == AudioEncoder.State.Started) {
                // Waits up to 500000 us for output, then loops to check the state and interrupt
                // again.
                int bufferIndex = encoder.codec.dequeueOutputBuffer(info, 500000);
                switch (bufferIndex) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // should happen before receiving buffers, and should only happen once
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        encoder.outputBuffers = encoder.codec.getOutputBuffers();
                        break;
                    default:
                        // Buffers stamped 0 or holding 2 bytes or fewer are not forwarded, but
                        // they are still released below.
                        if (info.presentationTimeUs > 0 && info.size > 2) {
                            encoder.outputBuffers[bufferIndex].clear();
                            encoder.outputBuffers[bufferIndex].limit(info.size);
                            adtsView.clear();

                            // The ADTS frame length counts the 7 header bytes as well as the
                            // payload.
                            final int packetLen = info.size + 7;

                            // ADTS header
                            adtsView.put((byte) 0xff);
                            adtsView.put((byte) 0xf9);
                            adtsView.put((byte) 0x4C);
                            // The 13-bit length is split into its top 2 bits here, the next 8 bits
                            // in the following byte, and the low 3 bits at the top of the byte
                            // after. Example: 200 payload bytes give packetLen 207, which writes
                            // 0x40, 25 and 0xE0.
                            adtsView.put((byte) ((packetLen >> 11) | 0x40));
                            adtsView.put((byte) ((packetLen & 0x7FF) >> 3));
                            adtsView.put((byte) ((packetLen & 7) << 5));
                            adtsView.put((byte) 0);

                            adtsView.put(encoder.outputBuffers[bufferIndex]);

                            adtsView.flip();

                            // The timestamp is divided by 1000 before it is passed on.
                            encoder.callback.onEncodedFrame(adtsView, info.presentationTimeUs / 1000L);
                        }
                        // Every dequeued buffer goes back to the codec, forwarded or not, so the
                        // codec does not run out of output buffers.
                        encoder.outputBuffers[bufferIndex].clear();
                        encoder.codec.releaseOutputBuffer(bufferIndex, false);
                        break;
                }
            }
        } catch (IllegalStateException e) {
            // encoder stopped while draining
        } catch (Throwable t) {
            // encoder halted
        }
    }
}
