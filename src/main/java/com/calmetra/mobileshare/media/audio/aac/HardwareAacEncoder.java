/*
 * Encodes PCM to AAC-LC with Android MediaCodec. start configures and starts the codec and
 * launches an OutputDrainThread. encode copies PCM into codec input buffers, and the drain thread
 * takes output buffers, adds ADTS headers and hands them to the listener. The methods are
 * synchronized on the encoder, and state is the flag the drain thread polls to know when to exit.
 */
package com.calmetra.mobileshare.media.audio.aac;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.util.ThreadStarter;
import com.calmetra.mobileshare.util.ScheduledTask;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class HardwareAacEncoder implements AudioEncoder {

    final EncodedFrameListener callback;
    private final ThreadStarter executor;
    private final int sampleRate;
    private final int bitrate;
    private final int channels;
    // Hardware objects
    MediaCodec codec;
    private MediaFormat format;
    private ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    AudioEncoder.State state;
    private ScheduledTask drainThread;

    public HardwareAacEncoder(ThreadStarter executor,
                              int sampleRate,
                              int bitRate,
                              int channels,
                              EncodedFrameListener callback) {
        this.state = AudioEncoder.State.Stopped;
        this.executor = executor;
        this.sampleRate = sampleRate;
        this.bitrate = bitRate;
        this.channels = channels;
        this.callback = callback;
    }

    @Override
    public synchronized void start() throws MobileShareLibException {
        // Only a stopped encoder starts; a second start while Started is ignored.
        switch (state) {
            case Stopped:
                format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
                // The mono channel mask matches the single-channel capture, whatever value
                // channels holds.
                format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);

                try {
                    codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                } catch (IOException e) {
                    throw new MobileShareLibException("Exception trying to open codec: audio/mp4a-latm");
                }
                try {
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                } catch (RuntimeException e) {
                    codec.release();
                    codec = null;
                    throw e;
                }
                inputBuffers = codec.getInputBuffers();
                outputBuffers = codec.getOutputBuffers();

                drainThread = executor.startThread(new OutputDrainThread(this));

                state = AudioEncoder.State.Started;

                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void encode(ByteBuffer input, long timestamp) {
        switch (state) {
            case Started:
                try {
                    // Used to restore the limit after each slice. It equals the original limit
                    // only when input arrives at position 0, as CaptureThread delivers it.
                    int start = input.remaining();
                    // Keeps going until all input is queued or the calling thread is interrupted.
                    // A negative index after the 0.5 s wait just retries.
                    while (!Thread.interrupted() && input.hasRemaining()) {
                        final int inputIndex = codec.dequeueInputBuffer(500000);
                        if (inputIndex >= 0) {
                            // fill inputAudio port with valid copied data
                            ByteBuffer inputAudio = inputBuffers[inputIndex];
                            inputAudio.clear();

                            // Takes at most 2048 bytes and no more than either buffer holds.
                            // Example: 4096 bytes of input into a 4096-byte codec buffer gives
                            // 2048.
                            int rem = Math.min(inputAudio.remaining() < input.remaining() ?
                                    inputAudio.remaining() : input.remaining(), 2048);
                            // The limit is narrowed so put copies exactly rem bytes and advances
                            // input by that many.
                            input.limit(input.position() + rem);
                            inputAudio.put(input);
                            input.limit(start);
                            inputAudio.flip();

                            codec.queueInputBuffer(inputIndex, 0, inputAudio.limit(), timestamp, 0);
                            // rem bytes of 16-bit mono are rem / 2 samples, so this adds rem / 2 *
                            // 1000000 / sampleRate microseconds. Example: 2048 bytes at 44100 Hz
                            // add 23219 us.
                            timestamp += 500000 * rem / sampleRate;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void stop() {
        switch (state) {
            case Started:
                // Leaving Started first ends the drain loop's condition before the codec is torn
                // down.
                state = AudioEncoder.State.Stopping;
                if (drainThread != null) {
                    drainThread.cancel();
                    drainThread = null;
                }
                if (codec != null) {
                    // Stopping the codec can make a pending dequeue on the drain thread throw
                    // IllegalStateException, which that thread catches and ends on.
                    codec.stop();
                    codec.release();
                    codec = null;
                    inputBuffers = null;
                    outputBuffers = null;
                    format = null;
                }
                state = AudioEncoder.State.Stopped;
                break;
            default:
                break;
        }
    }
}
