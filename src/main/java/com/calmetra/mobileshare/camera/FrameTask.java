/*
 * Runs on AndroidCamera's executor thread: it hands one filled preview buffer to the frame
 * listener and then queues the same array back to the camera, so a later frame will overwrite it.
 */
package com.calmetra.mobileshare.camera;

final class FrameTask implements Runnable {
    final PreviewCallbackImpl previewCallback;
    final byte[] frame;
    final long timestamp;

    FrameTask(PreviewCallbackImpl previewCallback, byte[] frame, long timestamp) {
        this.previewCallback = previewCallback;
        this.frame = frame;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        if (this.previewCallback.camera.frameListener != null) {
            previewCallback.camera.frameListener.onRawFrame(this.frame, this.timestamp);
        }
        if (previewCallback.camera.camera != null) {
            previewCallback.camera.camera.addCallbackBuffer(this.frame);
        }
    }
}
