/*
 * Owns one camera for preview. openCamera gets the camera from the shared CameraHolder handler,
 * applies the display rotation and starts a preview that passes raw frames to the
 * RawFrameCallback. releaseCamera stops the preview and hands the camera back.
 * VideoCaptureInterface moves state from New to Started under this object's lock before opening,
 * and stopCamera moves it to Stopped. VideoCaptureInterface also reads and writes orientation and
 * mirrored directly, so frame flipping keeps up with the rotation.
 */
package com.calmetra.mobileshare.media.video;

import android.view.SurfaceHolder;

import com.calmetra.mobileshare.camera.CameraHandler;
import com.calmetra.mobileshare.camera.CameraHolder;
import com.calmetra.mobileshare.camera.CameraStateCallback;
import com.calmetra.mobileshare.camera.InvalidCameraException;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.exception.CameraUnavailableException;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;

public final class CameraSource implements CameraStateCallback {
    private final int previewWidth;
    private final int previewHeight;
    private final int videoWidth;
    private final int videoHeight;
    private final RawFrameCallback frameCallback;
    /**
     * Package-private so that VideoCaptureInterface.prepare can set it to Started while it holds
     * this object's lock.
     */
    State state = State.New;
    /**
     * Set by applyOrientation and true only for FrontReversed cameras; VideoCaptureInterface
     * inverts its flip decision while it is set.
     */
    boolean mirrored;
    ScreenOrientation orientation;
    /**
     * releaseCamera sets this to the empty string, and later releaseCamera calls skip their work
     * while it stays that way.
     */
    private String cameraId;
    private CameraHandler camera;
    private SurfaceHolder surfaceHolder;

    CameraSource(SessionSettings settings, RawFrameCallback callback) {
        cameraId = settings.cameraId;
        previewWidth = settings.videoResolution.width;
        previewHeight = settings.videoResolution.height;
        videoWidth = settings.videoFps.min;
        videoHeight = settings.videoFps.max;
        surfaceHolder = settings.previewSurfaceHolder;
        frameCallback = callback;
        orientation = settings.screenOrientation;
    }

    /**
     * Releases the current camera and then opens the new id, whatever the state is; returns false
     * when opening throws.
     */
    public final synchronized boolean setCameraId(String id) {
        Object[] os = {cameraId, id};
        boolean success = true;
        try {
            this.releaseCamera();
            cameraId = id;
            this.openCamera();
        } catch (MobileShareLibException e) {
            success = false;
        }
        (new Object[1])[0] = id;
        return success;
    }

    /**
     * New and Started both release the camera; Stopped does nothing, so repeated calls have no
     * effect.
     */
    public final void stopCamera() {
        synchronized (this) {
            switch (state) {
                case New:
                case Started:
                    state = State.Stopped;
                    this.releaseCamera();
                    break;
                case Stopped:
                    break;
            }
        }
    }

    /**
     * An error from stopPreview is swallowed so the camera is still released; clearing both fields
     * makes any later call return early.
     */
    final void releaseCamera() {
        if (null == camera || "".equals(cameraId))
            return;

        try {
            camera.stopPreview(cameraId);
        } catch (InvalidCameraException e) {
            (new Object[1])[0] = cameraId;
        }

        CameraHolder.handler.release(cameraId);
        cameraId = "";
        camera = null;
    }

    @Override
    public final State getState() {
        return state;
    }

    /**
     * A preview failure stops and releases the camera, which leaves this source Stopped.
     */
    @Override
    public final void onPreviewError() {
        this.stopCamera();
    }

    /**
     * Combines the camera's own rotation with the screen rotation and sets the result as the
     * display rotation. Nothing happens when no camera is held or the camera reports -1.
     */
    final void applyOrientation(ScreenOrientation orientation) {
        (new Object[1])[0] = orientation;
        if (null == camera) {
            Object[] os = {orientation, cameraId};
            return;
        }

        int newOrientation;
        try {
            int previewOrientation = camera.getOrientation(cameraId);
            if (previewOrientation == -1) {
                (new Object[1])[0] = cameraId;
                return;
            }

            switch (CameraHandler.getCameraFacing(cameraId)) {
                // Front cameras rotate in the opposite direction
                case FrontNormal:
                    // Example: previewOrientation 270 with LANDSCAPE (90) sums to 360, and 360 mod
                    // 360 is 0. Then 360 - 0 = 360, which the outer mod wraps back to 0.
                    newOrientation = (360 - ((previewOrientation + orientation.value) % 360)) % 360;
                    mirrored = false;
                    break;
                case FrontReversed:
                    newOrientation = (360 - ((previewOrientation + orientation.value) % 360)) % 360;
                    mirrored = true;
                    break;
                case Back:
                default:
                    // Adding 360 keeps the result non-negative: previewOrientation 0 with
                    // LANDSCAPE_REVERSE (270) gives 0 - 270 + 360 = 90.
                    newOrientation = (previewOrientation - orientation.value + 360) % 360;
                    mirrored = false;
                    break;
            }

            new StringBuilder("Orientation changed to: ").append(orientation);
            camera.setDisplayOrientation(cameraId, newOrientation);
        } catch (InvalidCameraException e) {
            (new Object[1])[0] = orientation;
        }
    }

    /**
     * cameraId must already be set. The rotation is applied before the preview starts, and this
     * object is passed as the state callback.
     */
    final void openCamera() throws CameraUnavailableException {
        camera = CameraHolder.handler.allocate(cameraId);

        applyOrientation(orientation);

        try {
            Object[] os = {previewWidth, previewHeight, videoWidth, videoHeight};
            camera.startPreview(cameraId, previewWidth, previewHeight, surfaceHolder, videoWidth, videoHeight, this, frameCallback);
        } catch (InvalidCameraException e) {
            throw new CameraUnavailableException(e);
        }
    }

    public enum State {
        New,
        Started,
        Stopped
    }
}
