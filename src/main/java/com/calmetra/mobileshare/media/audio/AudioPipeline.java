/*
 * Captures mono 16-bit PCM from the microphone and sends it as AAC packets to the callback given
 * to start. start picks a hardware or software encoder from the session settings, starts it, and
 * then opens an AudioRecordState and runs a CaptureThread. That thread feeds each PCM buffer to
 * onPcmFrame, which counts it in FrameStatistics and passes it to the encoder. The encoder calls
 * onEncodedFrame, which prefixes a header buffer from the BufferFactory and forwards the packet.
 * stop tears this down in reverse order: the capture thread first, then the recorder, then the
 * encoder.
 */
package com.calmetra.mobileshare.media.audio;

import com.calmetra.mobileshare.client.BufferFactory;
import com.calmetra.mobileshare.client.ErrorReporter;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.net.ByteBufferPacket;
import com.calmetra.mobileshare.media.FrameStatistics;
import com.calmetra.mobileshare.media.MediaControl;
import com.calmetra.mobileshare.media.audio.aac.AudioEncoder;
import com.calmetra.mobileshare.media.audio.aac.EncodedFrameListener;
import com.calmetra.mobileshare.media.audio.aac.HardwareAacEncoder;
import com.calmetra.mobileshare.media.audio.aac.SoftwareAacEncoder;
import com.calmetra.mobileshare.media.video.PacketCallback;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.util.ThreadStarter;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;

public final class AudioPipeline implements MediaControl, EncodedFrameListener, PcmListener {

    private final SessionSettings config;
    private final ThreadStarter executor;
    private AudioEncoder encoder;
    /**
     * Set by start and read by onEncodedFrame on the encoder's thread, so it must stay set while
     * the encoder runs.
     */
    private BufferFactory bufferFactory;
    private PacketCallback packetSink;
    private AudioRecordState recordState;

    public AudioPipeline(SessionSettings config, ThreadStarter executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public final void prepare() {
        // NOOP
    }

    @Override
    public final void setName(String name) {
        // NOOP
    }

    @Override
    public final void start(PacketCallback packetSink, BufferFactory allocator) throws MobileShareLibException {
        if (packetSink == null) {
            throw new InvalidParameterException();
        }
        this.packetSink = packetSink;
        this.bufferFactory = allocator;

        // With None, no encoder or recorder is created, so this pipeline produces no packets and
        // stop has nothing to release.
        switch (config.audioEncoding) {
            case Hardware:
                encoder = new HardwareAacEncoder(executor, config.audioSampleRate, config.audioBitrate,
                        config.audioChannels, this);
                break;
            case Software:
                encoder = new SoftwareAacEncoder(config.audioSampleRate, config.audioBitrate,
                        config.audioChannels, this);
                break;
            case None:
                return;
            default:
                break;
        }

        // A MobileShareLibException from the encoder propagates before any recorder exists, so
        // nothing else has to be undone.
        encoder.start();

        try {
            // If the recorder cannot be created, the exception is reported below and the encoder
            // is stopped.
            recordState = new AudioRecordState(executor, config, this);
            AudioRecordState state = recordState;
            try {
                state.recorder.startRecording();
                // The stream start time in microseconds. CaptureThread adds one frameDuration per
                // read to it.
                state.timestamp = System.nanoTime() / 1000L;
                // Duration of one buffer of 16-bit samples in microseconds
                state.frameDuration = state.bufferSize / 2L * 1000000L / state.config.audioSampleRate;
                state.captureThread = state.pool.startThread(new CaptureThread(state));
            } catch (IllegalStateException e) {
                ErrorReporter.report(e);
            }
        } catch (Exception e) {
            // recording is not started when the recorder cannot be created
            if (e instanceof RuntimeException) {
                ErrorReporter.report((RuntimeException) e);
            }
            encoder.stop();
            encoder = null;
        }
    }

    /**
     * The capture thread is cancelled before the recorder is stopped, so no read runs against a
     * released recorder. The encoder is stopped after the recorder, once no more PCM can arrive.
     */
    @Override
    public final void stop() {
        if (recordState != null) {
            AudioRecordState state = recordState;
            try {
                if (state.captureThread != null) {
                    state.captureThread.cancel();
                    state.captureThread = null;
                }
                if (state.recorder != null) {
                    try {
                        state.recorder.stop();
                    } finally {
                        // Release happens even if stop throws, and the reference is cleared so a
                        // second stop skips the recorder.
                        state.recorder.release();
                        state.recorder = null;
                    }
                }
            } catch (IllegalStateException e) {
                ErrorReporter.report(e);
            }
            recordState = null;
        }

        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }

        if (bufferFactory != null) {
            bufferFactory = null;
        }
    }

    @Override
    public final void setOrientation(ScreenOrientation screenOrientation) {
        // Nothing to do here
    }

    @Override
    public final void onEncodedFrame(ByteBuffer encodedBuffer, long presentationTimeUs) {
        ByteBufferPacket.Type type = ByteBufferPacket.Type.AUDIO_AAC;
        ByteBufferPacket buffer = new ByteBufferPacket();
        // Runs on the encoder's output thread and needs start to have set bufferFactory and packetSink.
        buffer.append(bufferFactory.allocateBuffer(presentationTimeUs, false));
        buffer.append(encodedBuffer);
        packetSink.onPacket(buffer);
    }

    @Override
    public final void onPcmFrame(ByteBuffer pcmData, long timestamp) {
        FrameStatistics.onAudioFrame(timestamp);
        encoder.encode(pcmData, timestamp);
    }
}
