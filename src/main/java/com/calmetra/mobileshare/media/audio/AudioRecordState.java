/*
 * Builds the AudioRecord and the read buffer for a mono 16-bit capture, and holds the mutable
 * state shared between AudioPipeline and CaptureThread. The constructor rounds the platform
 * minimum buffer size up to a multiple of 2048 bytes and opens the recorder. AudioPipeline then
 * fills in timestamp, frameDuration and captureThread, and clears them on stop.
 */
package com.calmetra.mobileshare.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.calmetra.mobileshare.client.ErrorReporter;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.util.ThreadStarter;
import com.calmetra.mobileshare.util.ScheduledTask;

import java.nio.ByteBuffer;

final class AudioRecordState {
    final byte[] buffer;
    final SessionSettings config;
    final ThreadStarter pool;
    final PcmListener listener;
    /**
     * Wraps buffer, so bytes read into the array are visible through this view without copying.
     */
    final ByteBuffer byteBuffer;
    final int bufferSize;
    long frameDuration;
    ScheduledTask captureThread;
    long timestamp;
    AudioRecord recorder;

    AudioRecordState(ThreadStarter executor,
                     SessionSettings config,
                     PcmListener listener)
            throws Exception {

        this.pool = executor;
        this.config = config;
        this.listener = listener;

        // Only one channel is supported; any other count throws an Error rather than an Exception.
        switch (this.config.audioChannels) {
            case 1:
                int minBufferSize = AudioRecord.getMinBufferSize(
                        this.config.audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Round the buffer size up to a multiple of 2048 bytes
                if (minBufferSize % 2048 == 0) {
                    this.bufferSize = minBufferSize;
                } else {
                    this.bufferSize = minBufferSize + (2048 - minBufferSize % 2048);
                }

                // Try to initialize the recorder
                try {
                    this.recorder =
                            new AudioRecord(android.media.MediaRecorder.AudioSource.CAMCORDER, this.config.audioSampleRate,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    this.bufferSize);
                } catch (IllegalStateException e) {
                    ErrorReporter.report(e);
                    // Reported here, then rethrown as a plain Exception that AudioPipeline.start
                    // catches.
                    throw new Exception();
                }
                this.buffer = new byte[bufferSize];
                this.byteBuffer = ByteBuffer.wrap(buffer);
                break;
            default:
                throw new Error("More than 1 channel is not supported!");
        }
    }
}
