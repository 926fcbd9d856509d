package com.calmetra.mobileshare.media.video.h264;

import android.media.MediaCodec;

import com.calmetra.mobileshare.util.NalUnit;

import java.util.concurrent.TimeUnit;

/**
 * The task responsible for draining the encoded data from the encoder and send it to
 * it's callback.
 */
final class OutputDrainTask implements Runnable {
    //
    // Members.
    //

    final H264VideoEncoder encoder;

    OutputDrainTask(H264VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void run() {
        // A single BufferInfo is reused for every dequeue; each call overwrites its size and
        // presentation time.
        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        try {
            // The loop ends on thread interruption, on the encoder leaving the Started state, or
            // when the codec throws IllegalStateException.
            while (!Thread.currentThread().isInterrupted()) {
                // The encoder lock is held for the whole iteration, including the dequeue wait of
                // up to 500 ms, so the state check and the codec calls see the same state.
                synchronized (encoder) {
                    if (encoder.state != H264VideoEncoder.EncoderState.Started) {
                        break;
                    }

                    // Dequeue the processed buffer index or
                    // one of the INFO_* result codes, waiting up to 500 ms
                    final int index = encoder.codec.dequeueOutputBuffer(bufferInfo, 500000L);

                    switch (index) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // Indices dequeued after this signal refer to the new array, so the
                            // old one must not be used again.
                            encoder.outputBuffers = encoder.codec.getOutputBuffers();
                            continue;

                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            continue;

                        // No output yet; looping back rechecks state and interruption, so a stop
                        // is noticed within about 500 ms.
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            continue;

                        default:
                            // Set the buffer's position to the start
                            encoder.outputBuffers[index].position(0);

                            // Drain only if the bufferInfo time is higher than 0,
                            // this will skip any config buffer sent by the codec at
                            // first as those buffers are handled manually by the encoder.
                            if (bufferInfo.presentationTimeUs > 0) {
                                // Split the output buffers into NAL units and execute the
                                // encoding callback for each of them.
                                encoder.nalReader.setInput(encoder.outputBuffers[index], bufferInfo.size);

                                // Variable will be set as true if any NAL unit
                                // from the buffer is an IDR frame.
                                boolean containsIDR = false;
                                // Assigned on every path that reaches onFrame, because other unit
                                // types continue first.
                                boolean isIDR;

                                NalUnit unit;

                                while ((unit = encoder.nalReader.next()) != null) {
                                    // H.264 NAL type 5 is an IDR slice and type 1 a non-IDR slice.
                                    switch (unit.type /* NAL unit type */) {
                                        case 5:
                                            isIDR = true;
                                            break;

                                        case 1:
                                            isIDR = false;
                                            break;

                                        default:
                                            // Ignore units that are not picture slices
                                            continue;
                                    }

                                    // Example: presentationTimeUs 2,000,000 with timeDivisor 2
                                    // gives 1,000,000 µs, which is 1000 ms; toMillis truncates any
                                    // remainder.
                                    encoder.callback.onFrame(unit.buffer,
                                            TimeUnit.MICROSECONDS.toMillis(bufferInfo.presentationTimeUs / encoder.timeDivisor),
                                            isIDR);

                                    containsIDR |= isIDR;
                                }

                                // Send the SPS and PPS bytes if a IDR frame was found
                                if (containsIDR) {
                                    // SPS and PPS follow the IDR slices and reuse their timestamp.
                                    encoder.callback.onFrame(H264VideoEncoder.spsBuffer,
                                            TimeUnit.MICROSECONDS.toMillis(bufferInfo.presentationTimeUs / encoder.timeDivisor),
                                            true);
                                    // Assumes the callback read the buffer to its end; flip then
                                    // resets the position to 0, ready for the next IDR.
                                    H264VideoEncoder.spsBuffer.flip();

                                    encoder.callback.onFrame(H264VideoEncoder.ppsBuffer,
                                            TimeUnit.MICROSECONDS.toMillis(bufferInfo.presentationTimeUs / encoder.timeDivisor),
                                            true);
                                    H264VideoEncoder.ppsBuffer.flip();
                                }
                            }

                            // Clear the output buffer
                            encoder.outputBuffers[index].clear();

                            // Let the encoder know the buffer at the given index can be reused
                            encoder.codec.releaseOutputBuffer(index, false);
                            break;
                    }
                }
            }
        } catch (final IllegalStateException e) {
            // The codec is no longer in the executing state, stop draining
        }
    }
}
