/*
 * Receives each filled preview buffer from the camera. When no state listener is set, or its state
 * is Started, it queues the buffer with a microsecond timestamp on AndroidCamera's executor for
 * FrameTask.
 */
package com.calmetra.mobileshare.camera;

import android.hardware.Camera;

import com.calmetra.mobileshare.media.video.CameraSource;

final class PreviewCallbackImpl implements Camera.PreviewCallback {
    final AndroidCamera camera;

    PreviewCallbackImpl(AndroidCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void onPreviewFrame(byte[] bytes, Camera cameraDevice) {
        if (this.camera.stateListener == null || this.camera.stateListener.getState() == CameraSource.State.Started) {
            long timestamp = System.nanoTime() / 1000L;
            this.camera.executor.submit(new FrameTask(this, bytes, timestamp));
        }
    }
}
