/*
 * Encodes PCM to AAC in software through a libav-based native codec. encode collects incoming PCM
 * in a 10-second direct buffer and cuts it into 2048-byte frames. Each frame is encoded, and every
 * packet the codec produces for it is passed to the listener. Leftover bytes stay buffered for the
 * next call. The methods are synchronized, and stop releases the native handle.
 */
package com.calmetra.mobileshare.media.audio.aac;

import com.calmetra.codecs.AudioPropertiesKeys;
import com.calmetra.codecs.BasicLibavCodecImpl;
import com.calmetra.codecs.libav.AVPacket;
import com.calmetra.codecs.libav.LibavAacCodec;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class SoftwareAacEncoder implements AudioEncoder {
    private final int sampleRate;
    private final int bitrate;
    private final int channels;
    private final EncodedFrameListener callback;
    /**
     * 2048 bytes hold 1024 16-bit samples of one channel, the span that frameDurationUs measures.
     */
    private final byte[] frameBuffer;
    private final ByteBuffer inputBuffer;
    private final long frameDurationUs;
    private LibavAacCodec context;
    private AudioEncoder.State state;

    public SoftwareAacEncoder(int sampleRate, int bitRate, int channels,
                              EncodedFrameListener callback) {
        this.sampleRate = sampleRate;
        this.bitrate = bitRate;
        this.channels = channels;
        this.callback = callback;
        this.frameBuffer = new byte[2048];
        // 10 seconds
        this.inputBuffer = ByteBuffer.allocateDirect(this.sampleRate * this.channels * 2 * 10);
        // Example: 1024 * 1000000 / 44100 = 23219 us per frame.
        this.frameDurationUs = (1024 * 1000000L) / this.sampleRate;
        this.state = AudioEncoder.State.Stopped;
    }

    @Override
    public synchronized void start() throws MobileShareLibException {
        switch (state) {
            case Stopped:
                state = AudioEncoder.State.Starting;

                LibavAacCodec instance = new LibavAacCodec();
                instance.setAudioProperty(
                        AudioPropertiesKeys.SAMPLE_RATE, sampleRate);
                instance.setAudioProperty(
                        AudioPropertiesKeys.CHANNELS, channels);
                instance.setAudioProperty(
                        AudioPropertiesKeys.BITRATE, bitrate);

                // Drops any PCM left over from an earlier run.
                inputBuffer.clear();

                // On failure the native handle is released, the state returns to Stopped, and
                // start can be called again.
                if (!BasicLibavCodecImpl.initialize(instance.nativeHandle)) {
                    BasicLibavCodecImpl.releaseCodec(instance.nativeHandle);
                    state = AudioEncoder.State.Stopped;
                    throw new MobileShareLibException("AAC Software Codec initialize failed");
                }

                context = instance;

                state = AudioEncoder.State.Started;
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void encode(ByteBuffer pcmData, long timestamp) {
        switch (state) {
            case Started:
                // A chunk larger than the free space throws BufferOverflowException. Since each
                // call drains the buffer to under 2048 bytes, this needs a single chunk close to
                // 10 seconds long.
                inputBuffer.put(pcmData);

                // With fewer than 2048 bytes buffered, nothing is encoded yet and the data waits
                // for the next call.
                if (inputBuffer.position() < 2048) {
                    break;
                }

                inputBuffer.flip();

                while (inputBuffer.remaining() >= 2048) {
                    inputBuffer.get(frameBuffer);
                    // The first frame takes this chunk's timestamp even if it begins with bytes
                    // left from the previous call. The codec gets the time in milliseconds.
                    AVPacket packet = LibavAacCodec.encodeAudioFrame(context.nativeHandle, frameBuffer,
                            TimeUnit.MICROSECONDS.toMillis(timestamp));
                    // One frame can yield several packets. The flush call is repeated until it
                    // returns null.
                    while (packet != null) {
                        callback.onEncodedFrame(ByteBuffer.wrap(packet.getData()),
                                packet.getTimestamp());
                        packet = BasicLibavCodecImpl.flushEncodedPacket(context.nativeHandle);
                    }
                    timestamp += frameDurationUs;
                }

                // Moves the remaining bytes, always fewer than 2048, to the front and reopens the
                // buffer for writing.
                inputBuffer.compact();

                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void stop() {
        switch (state) {
            case Started:
                // Stopping and Stopped are both set inside this synchronized method, so encode
                // never sees Stopping.
                state = AudioEncoder.State.Stopping;
                if (context != null) {
                    BasicLibavCodecImpl.releaseCodec(context.nativeHandle);
                    context = null;
                }
                state = AudioEncoder.State.Stopped;
                break;
            default:
                break;
        }
    }
}
