/*
 * Reads PCM from the recorder in a loop at urgent audio priority and passes each filled buffer to
 * the listener with a running timestamp, until it is interrupted or a read returns no data.
 */
package com.calmetra.mobileshare.media.audio;

final class CaptureThread extends Thread {
    final AudioRecordState state;

    CaptureThread(AudioRecordState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        while (!isInterrupted()) {
            final int result = state.recorder.read(state.buffer, 0, state.buffer.length);
            if (result > 0) {
                // Each read advances the clock by one fixed frameDuration, even when fewer bytes
                // were read, so the first frame is stamped one duration after the start.
                state.timestamp += state.frameDuration;
                state.byteBuffer.position(0);
                state.byteBuffer.limit(result);
                state.listener.onPcmFrame(state.byteBuffer, state.timestamp);
                // The same buffer is reused for the next read, so the listener must use the data
                // before returning.
                state.byteBuffer.clear();
            } else {
                // Stop capturing on a read error
                break;
            }
        }
    }
}
