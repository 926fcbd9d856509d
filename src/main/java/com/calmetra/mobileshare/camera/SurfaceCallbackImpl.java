/*
 * Keeps the camera preview attached to AndroidCamera's surface holder across surface events.
 * Creation and size changes reattach the stored holder to the open camera, but only while the
 * state listener is absent or reports New or Started; an IOException there is reported through
 * onPreviewError. Destruction unregisters this callback, so startPreview must add it again for a
 * new session.
 */
package com.calmetra.mobileshare.camera;

import android.view.SurfaceHolder;

import java.io.IOException;

final class SurfaceCallbackImpl implements SurfaceHolder.Callback {
    final AndroidCamera camera;

    SurfaceCallbackImpl(AndroidCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (this.camera.stateListener != null) {
            switch (this.camera.stateListener.getState()) {
                case New:
                case Started:
                    break;
                default:
                    return;
            }
        }
        try {
            if (this.camera.camera != null) {
                // Uses the holder stored by startPreview, not the one passed in; with no open
                // camera, nothing happens.
                this.camera.camera.setPreviewDisplay(this.camera.surfaceHolder);
            }
        } catch (IOException e) {
            if (this.camera.stateListener != null) {
                this.camera.stateListener.onPreviewError();
            }
        }
    }


    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(width);
        objArr[1] = Integer.valueOf(height);
        if (this.camera.stateListener != null) {
            switch (this.camera.stateListener.getState()) {
                case New:
                case Started:
                    break;
                default:
                    return;
            }
        }
        try {
            if (this.camera.camera != null) {
                this.camera.camera.setPreviewDisplay(this.camera.surfaceHolder);
            }
        } catch (IOException e) {
            if (this.camera.stateListener != null) {
                this.camera.stateListener.onPreviewError();
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
    }
}
