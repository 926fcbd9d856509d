/*
 * Drives the android.hardware.Camera API for the handler base class. It maps numeric string ids to
 * camera indexes, reports facing, preview sizes and frame-rate ranges, and opens, configures and
 * releases at most one camera at a time. The fields camera and openCameraIndex are the shared
 * state: query methods reuse the open camera when its index matches, and otherwise open a camera
 * briefly and close it again. startPreview must follow a successful openCamera for the same id; it
 * queues five NV21 buffers, and PreviewCallbackImpl and FrameTask pass each filled buffer to the
 * frame listener on the executor and then return it to the camera.
 */
package com.calmetra.mobileshare.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.calmetra.mobileshare.capabilities.camera.CameraFPSRange;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.client.exception.CameraUnavailableException;
import com.calmetra.mobileshare.media.video.CameraFacing;
import com.calmetra.mobileshare.media.video.RawFrameCallback;
import com.calmetra.mobileshare.util.CodecInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single instance lives in CameraHolder.handler, and the static CameraHandler methods reach it
 * through that field.
 */
public final class AndroidCamera extends CameraHandler {
    /**
     * The single open device, or null; openCamera sets it and closeCamera clears it, and the
     * preview, frame and surface callbacks read it directly.
     */
    Camera camera;
    SurfaceHolder surfaceHolder;
    RawFrameCallback frameListener;
    CameraStateCallback stateListener;
    /**
     * One worker thread, so raw frames reach the frame listener one at a time and in the order the
     * camera delivered them.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Index of the open camera, or -1 while none is open; it is compared with parsed ids to decide
     * whether a call may reuse camera.
     */
    private int openCameraIndex = -1;
    private Camera.PreviewCallback previewCallback = new PreviewCallbackImpl(this);
    /**
     * Added to the caller's surface holder in startPreview, so a surface that is recreated or
     * resized gets the preview reattached.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallbackImpl(this);

    protected AndroidCamera() {
    }

    @Override
    protected final int countCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    protected final CameraFacing facingOf(String cameraId) throws InvalidCameraException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        CameraFacing result = null;
        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(Integer.valueOf(cameraId), info);
        // A front camera whose sensor is mounted at 270 degrees counts as FrontNormal, and any
        // other front orientation is reported as FrontReversed; a facing that is neither front nor
        // back leaves the result null.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && info.orientation == 270) {
            result = CameraFacing.FrontNormal;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = CameraFacing.FrontReversed;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = CameraFacing.Back;
        }

        return result;
    }

    @Override
    protected final List<String> listCameraIds(CameraFacing... cameraFacings) {
        List<String> cameraIds = new ArrayList<>();

        int cameras = Camera.getNumberOfCameras();

        // Cameras are scanned by index, so ids come back in ascending order. A camera that matches
        // a facing listed twice is added twice, and a camera whose info lookup throws is skipped.
        for (int i = 0; i < cameras; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);

                for (CameraFacing cameraFacing : cameraFacings) {
                    switch (cameraFacing) {
                        case FrontNormal:
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && info.orientation == 270) {
                                cameraIds.add(String.valueOf(i));
                            }
                            break;
                        case FrontReversed:
                            // Unlike facingOf, FrontReversed here needs exactly 90 degrees, so a
                            // front camera at 0 or 180 degrees matches neither front case.
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && info.orientation == 90) {
                                cameraIds.add(String.valueOf(i));
                            }
                            break;
                        case Back:
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraIds.add(String.valueOf(i));
                            }
                            break;
                    }
                }
            } catch (Throwable t) {
            }
        }

        return cameraIds;
    }

    @Override
    protected final List<CameraResolution> queryPreviewSizes(String cameraId) throws InvalidCameraException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        boolean cameraOpen;
        boolean shouldClose;

        // If a camera is already open, the query only proceeds when it has the same index, and
        // that camera is left open. If no camera is open, one is opened just for this query and
        // released in the finally. A different open camera yields an empty list.
        if (camera != null) {
            cameraOpen = cameraIndex == openCameraIndex;
            shouldClose = false;
        } else {
            cameraOpen = openCamera(cameraId);
            shouldClose = true;
        }

        java.util.List<CameraResolution> previewSizes = new ArrayList<>();
        try {
            Camera.Parameters parameters;
            java.util.List<Camera.Size> availablePreviewSizes;
            boolean ok = cameraOpen && this.camera != null;
            if (ok) {
                parameters = this.camera.getParameters();
                int targetWidth = CodecInfo.width;
                int targetHeight = CodecInfo.height;

                availablePreviewSizes = parameters.getSupportedPreviewSizes();
                // Aspect ratios are compared in tenths, truncated to int: 1280x720 gives 17, and
                // so does 1920x1080, while 640x480 gives 13.
                int targetRatio = (int) ((float) targetWidth / targetHeight * 10);
                int delta = targetWidth * targetHeight;
                int minRatioDelta = Integer.MAX_VALUE;
                Camera.Size selectedSize = null;
                for (Camera.Size currentSize : availablePreviewSizes) {
                    int currentRatio = (int) ((float) (currentSize.width) / (float) (currentSize.height) * 10);
                    int ratioDelta = Math.abs(targetRatio - currentRatio);
                    int currentDelta = (currentSize.width * currentSize.height);

                    if (ratioDelta <= minRatioDelta) {
                        // In case that ratio is already the same that the target, use the size with smaller delta.
                        if ((selectedSize == null) || (Math.abs(delta - currentDelta) < Math.abs(delta - (selectedSize.width * selectedSize.height)))) {
                            minRatioDelta = ratioDelta;
                            selectedSize = currentSize;
                        }
                    }
                    // Every supported size with the same truncated ratio as the codec target is
                    // returned, in the camera's order; with a 1280x720 target, both 1280x720 and
                    // 1920x1080 qualify.
                    if (targetRatio == currentRatio) {
                        previewSizes.add(new CameraResolution(currentSize.width, currentSize.height));
                    }
                }
                if (previewSizes.isEmpty()) {
                    // If there is no matching ratio obtain the preferred size.
                    Camera.Size preferredSize = parameters.getPreferredPreviewSizeForVideo();
                    // A null preferred size leaves the returned list empty.
                    if (preferredSize != null) {
                        previewSizes.add(new CameraResolution(preferredSize.width, preferredSize.height));
                    }
                }
            }
        } finally {
            if (shouldClose) {
                closeCamera(cameraId);
            }
        }

        return previewSizes;
    }

    @Override
    protected final List<CameraFPSRange> queryFpsRanges(String cameraId) throws InvalidCameraException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        boolean cameraOpen;
        boolean shouldClose;

        // Follows the same reuse rule as queryPreviewSizes: a matching open camera stays open, a
        // different open camera yields an empty list, and a camera opened here is released once
        // the ranges are read.
        if (camera != null) {
            cameraOpen = cameraIndex == openCameraIndex;
            shouldClose = false;
        } else {
            cameraOpen = openCamera(cameraId);
            shouldClose = true;
        }

        java.util.List<CameraFPSRange> fpsRanges;
        if (!cameraOpen) {
            fpsRanges = new ArrayList<>();
        } else {
            fpsRanges = new ArrayList<>();
            try {
                Camera.Parameters cameraParameters = this.camera.getParameters();
                java.util.List<int[]> availableFpsRanges = cameraParameters.getSupportedPreviewFpsRange();

                for (int[] fpsRange : availableFpsRanges) {
                    // Each pair is copied as the camera reports it, with element 0 as min and
                    // element 1 as max.
                    fpsRanges.add(new CameraFPSRange(fpsRange[0], fpsRange[1]));
                }
            } finally {
                if (shouldClose) {
                    closeCamera(cameraId);
                }
            }
        }

        return fpsRanges;
    }

    @Override
    protected final boolean openCamera(String cameraId) throws InvalidCameraException {
        boolean ok = false;

        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        // A second open is refused rather than switching cameras. The same index reports success
        // without reopening, another index reports failure, and the caller must close first.
        if (this.camera != null) {
            // The same camera is already open.
            if (this.openCameraIndex == cameraIndex) {
                ok = true;
            } else {
                ok = false;
            }
        } else {
            try {
                // Any exception from Camera.open, such as the device being in use, becomes a false
                // result; openCameraIndex is set only after the open succeeds.
                this.camera = Camera.open(cameraIndex);
                ok = true;
                this.openCameraIndex = cameraIndex;
            } catch (Exception e) {
                ok = false;
            }
        }

        return ok;
    }

    @Override
    protected final void closeCamera(String cameraId) {
        // The id only has to be non-empty: whichever camera is open is released and the index
        // reset, while a null or empty id leaves the camera open.
        if (!TextUtils.isEmpty(cameraId)) {
            if (camera != null) {
                camera.release();
                camera = null;
                openCameraIndex = -1;
            }
        }
    }

    @Override
    public final int getOrientation(String cameraId) throws InvalidCameraException {
        int result = -1;

        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        // Reads the sensor orientation of the requested index only while some camera is open;
        // otherwise the -1 default is returned.
        if (this.camera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            result = info.orientation;
        }

        return result;
    }

    @Override
    public final void setDisplayOrientation(String cameraId, int rotation) throws InvalidCameraException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        // Does nothing when no camera is open.
        if (this.camera != null) {
            this.camera.setDisplayOrientation(rotation);
        }
    }

    @Override
    public final void startPreview(String cameraId, int frameWidth, int frameHeight, SurfaceHolder surfaceHolder,
                                   int frameRateMin, int frameRateMax,
                                   CameraStateCallback stateListener, RawFrameCallback frameListener)
            throws InvalidCameraException, CameraUnavailableException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        // The camera must already have been opened for this same id, because the parameters below
        // are read from the open device.
        if (openCameraIndex != cameraIndex) {
            throw new InvalidCameraException();
        }

        // Keep references.
        this.stateListener = stateListener;
        // The listeners are stored before the camera is configured because the preview and surface
        // callbacks read these fields once frames or surface events arrive.
        this.frameListener = frameListener;
        this.surfaceHolder = surfaceHolder;
        this.surfaceHolder.addCallback(this.surfaceCallback);

        Camera.Parameters cameraParameters = this.camera.getParameters();
        // NV21 is fixed here because the callback buffers below are sized for it.
        cameraParameters.setPreviewFormat(ImageFormat.NV21);

        CameraFPSRange selectedFpsRange = null;
        // The camera is already open for this id, so this query reuses it and does not close it.
        List<CameraFPSRange> availableFpsRanges = queryFpsRanges(cameraId);

        for (CameraFPSRange currentRange : availableFpsRanges) {
            // Only ranges that cover the requested span are kept, and a later range replaces the
            // selection when its min or max is higher. Requesting 15 to 30 from ranges 7-30, 15-30
            // and 30-30 picks 7-30, then 15-30, and skips 30-30 because its min exceeds 15.
            if ((currentRange.min > frameRateMin) || (currentRange.max < frameRateMax) ||
                    ((selectedFpsRange != null) && (selectedFpsRange.min >= currentRange.min) && (selectedFpsRange.max >= currentRange.max))) {
                continue;
            }
            selectedFpsRange = currentRange;
        }
        // When no range covers the request, the first listed range is used.
        if (selectedFpsRange == null) {
            selectedFpsRange = availableFpsRanges.get(0);
        }

        cameraParameters.setPreviewFpsRange(selectedFpsRange.min, selectedFpsRange.max);
        cameraParameters.setPreviewSize(frameWidth, frameHeight);

        // Set auto focus mode.
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // All parameters are applied in one call, so a combination the camera rejects surfaces
        // here as CameraUnavailableException.
        try {
            this.camera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            throw new CameraUnavailableException("Failed to set camera parameters", e);
        }

        try {
            // The display is attached before the preview starts; an IOException here is raised as
            // an Error rather than a checked exception.
            this.camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            throw new Error("Failed to set camera preview display", e);
        }

        // The 1.5 factor is for frames in NV21 format.
        this.camera.addCallbackBuffer(new byte[frameWidth * frameHeight * 3 / 2]);
        // For a 640x480 preview, each buffer is 640*480*3/2 = 460800 bytes; five are queued so
        // several frames can be in flight at once.
        this.camera.addCallbackBuffer(new byte[frameWidth * frameHeight * 3 / 2]);
        this.camera.addCallbackBuffer(new byte[frameWidth * frameHeight * 3 / 2]);
        this.camera.addCallbackBuffer(new byte[frameWidth * frameHeight * 3 / 2]);
        this.camera.addCallbackBuffer(new byte[frameWidth * frameHeight * 3 / 2]);
        // With buffered callbacks the camera fills only queued arrays, and frames are dropped
        // while none is available; FrameTask returns each array once the listener has run.
        this.camera.setPreviewCallbackWithBuffer(previewCallback);

        try {
            this.camera.startPreview();
        } catch (RuntimeException e) {
            throw new CameraUnavailableException("Failed to start camera preview", e);
        }
    }

    @Override
    public final void stopPreview(String cameraId) throws InvalidCameraException {
        int cameraIndex = parseCameraId(cameraId);
        if (cameraIndex == -1) {
            throw new InvalidCameraException();
        }

        // Clearing frameListener makes any FrameTask still queued skip delivery; the camera itself
        // stays open until closeCamera releases it.
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();

            this.frameListener = null;
            this.stateListener = null;
            this.surfaceHolder = null;
        }
    }

    /**
     * Turns an id into a camera index; null or non-numeric text gives -1, which each caller here
     * rejects with InvalidCameraException.
     */
    private static int parseCameraId(String cameraId) {
        int cameraIndex;
        try {
            cameraIndex = Integer.parseInt(cameraId);
        } catch (Exception e) {
            cameraIndex = -1;
        }
        return cameraIndex;
    }
}
