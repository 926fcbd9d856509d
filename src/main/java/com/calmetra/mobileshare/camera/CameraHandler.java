package com.calmetra.mobileshare.camera;

import android.graphics.ImageFormat;
import android.view.SurfaceHolder;

import com.calmetra.mobileshare.capabilities.camera.CameraFPSRange;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.client.ClientConfig;
import com.calmetra.mobileshare.client.exception.CameraUnavailableException;
import com.calmetra.mobileshare.media.video.CameraFacing;
import com.calmetra.mobileshare.media.video.RawFrameCallback;
import com.calmetra.mobileshare.util.CodecInfo;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Base for camera access. Static helpers delegate to the shared instance in CameraHolder.
 * allocate/release keep at most one camera allocated at a time.
 */
public abstract class CameraHandler {

    /**
     * One permit. It is held from a successful allocate until release, so a second allocate blocks
     * until then.
     */
    private final Semaphore cameraLock = new Semaphore(1);

    /**
     * The empty string means no camera is allocated. Any other value is the allocated ID.
     */
    protected String allocatedCameraId = "";

    protected CameraHandler() {
        ClientConfig instance = ClientConfig.instance;
        if (instance.context == null) {
        }
    }

    /**
     * Returns the number of available cameras in this device.
     */
    public static int numberOfCameras() {
        return CameraHolder.handler.countCameras();
    }

    /**
     * Returns which physical location a given camera is facing.
     *
     * @param cameraId The camera ID number
     */
    public static CameraFacing getCameraFacing(String cameraId) throws InvalidCameraException {
        return CameraHolder.handler.facingOf(cameraId);
    }

    /**
     * Returns a List of camera ids that are facing the location passed
     * as a parameter
     */
    public static List<String> getCameraIdsByFacing(CameraFacing... cameraFacings) {
        return CameraHolder.handler.listCameraIds(cameraFacings);
    }

    /**
     * List the preview sizes of the camera with the given ID.
     *
     * @param cameraId The camera ID number
     * @throws InvalidCameraException if the given camera ID is not valid
     */
    public static List<CameraResolution> getPreviewSizes(String cameraId) throws InvalidCameraException {
        CameraHandler cameraHandler = CameraHolder.handler;
        int width = CodecInfo.width;
        int height = CodecInfo.height;

        int[] formats = new int[]{ImageFormat.NV21, ImageFormat.YUV_420_888};
        // Returned unchanged. With the Android implementation this list is empty when the camera
        // cannot be opened or another camera is open.
        List<CameraResolution> sizes = cameraHandler.queryPreviewSizes(cameraId);

        return sizes;
    }

    /**
     * @param cameraId The camera ID number
     * @throws InvalidCameraException if the given camera ID is not valid
     * @return A list of supported FPS ranges (Preview only)
     */
    public static List<CameraFPSRange> getFpsRanges(String cameraId) throws InvalidCameraException {
        return CameraHolder.handler.queryFpsRanges(cameraId);
    }


    /**
     * Allocates the camera with the given ID.
     * <p/>
     * This will acquire the camera thus excluding the use of other camera on the device
     * until it is released.
     *
     * @param cameraId camera Id to open
     * @return Return this handle
     * @throws CameraUnavailableException
     */
    public final CameraHandler allocate(String cameraId) throws CameraUnavailableException {
        // Every failure gives the permit back and surfaces as CameraUnavailableException. On
        // success the permit stays held until release.
        try {
            try {
                // Blocks while another allocation holds the permit.
                this.cameraLock.acquire();
            } catch (InterruptedException e) {
                throw new CameraUnavailableException(e);
            }

            // The ID should be empty while the permit is held. A leftover ID fails allocation
            // here.
            if ("".equals(this.allocatedCameraId) == false) {
                throw new CameraUnavailableException("There is already a camera allocated");
            }

            // Up to 3 open attempts. Only the "Fail to connect to camera service" runtime error
            // leads to another attempt. Any other failure ends the loop at once.
            int allocationAttempts = 3;
            while (allocationAttempts > 0 && "".equals(this.allocatedCameraId)) {
                allocationAttempts--;

                try {
                    // InvalidCameraException is checked, not a RuntimeException. It skips the
                    // retry handling and is wrapped by the outer catch.
                    boolean ok = openCamera(cameraId);

                    if (ok) {
                        this.allocatedCameraId = cameraId;
                    } else {
                        throw new CameraUnavailableException("Could not acquire camera");
                    }
                } catch (RuntimeException e) {
                    // Matched by exact message text.
                    if (e.getMessage().equals("Fail to connect to camera service")) {
                        // The camera service may fail to connect on an attempt, so wait and try again.

                        try {
                            // One second between attempts, so three connection failures take about
                            // three seconds before allocation fails.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            // An interrupt during the wait ends allocation instead of trying
                            // again.
                            if ("".equals(this.allocatedCameraId)) {
                                throw new CameraUnavailableException(e1);
                            }
                        }
                    } else {
                        throw new CameraUnavailableException(e);
                    }
                }
            }

            // All attempts used up without an open camera.
            if ("".equals(this.allocatedCameraId)) {
                throw new CameraUnavailableException();
            }

            String legacyCode = Integer.toHexString(this.allocatedCameraId.hashCode());

            return this;
        } catch (Throwable e) {
            // Returns the permit on every failure, so a later allocate can proceed.
            this.cameraLock.release();

            // A CameraUnavailableException keeps its identity. Anything else is wrapped in one.
            if (e instanceof CameraUnavailableException) {
                throw (CameraUnavailableException) e;
            } else {
                throw new CameraUnavailableException(e);
            }

        }
    }


    /**
     * Closes the allocated camera and release mandatory elements to it
     *
     * @return boolean
     */
    public final boolean release(String cameraId) {

        // Returns true only when cameraId equals the allocated ID and that camera was closed.
        int cameraCode = cameraId.hashCode();
        String legacyCode = Integer.toHexString(cameraCode);

        // The finally gives back the permit only once the allocated camera has been closed.
        boolean closed = false;
        try {

            if ("".equals(this.allocatedCameraId)) {
                return false;
            }

            if (this.allocatedCameraId.equals(cameraId) == false) {

                int otherId = this.allocatedCameraId.hashCode();
                String otherLegacyCode = Integer.toHexString(otherId);
                return false;
            }

            legacyCode = Integer.toHexString(this.allocatedCameraId.hashCode());

            // The camera is closed before the ID is cleared, so the handler never reads as free
            // while the device is still open.
            closeCamera(this.allocatedCameraId);
            this.allocatedCameraId = "";
            closed = true;

            legacyCode = Integer.toHexString(cameraCode);

            return true;
        } finally {
            if (closed) {
                this.cameraLock.release();
            }
        }
    }


    /**
     * Returns a list of camera IDs that points to a camera which is
     * facing the location, if passed as a parameter.
     *
     * @param cameraFacings
     * @return A List os available camera IDs facing the location passed as
     * an argument
     */
    protected abstract List<String> listCameraIds(CameraFacing... cameraFacings);

    /**
     * Lists supported camera preview sizes.
     *
     * @param cameraId
     * @return List of valid preview sizes
     * @throws InvalidCameraException
     */
    protected abstract List<CameraResolution> queryPreviewSizes(String cameraId) throws InvalidCameraException;

    /**
     * Lists supported camera preview frame rates.
     * <p/>
     *
     * @param cameraId camera ID number
     * @return
     * @throws InvalidCameraException
     */
    protected abstract List<CameraFPSRange> queryFpsRanges(String cameraId) throws InvalidCameraException;

    /**
     * Opens the Physical camera identified by the cameraId parameter
     *
     * @param cameraId
     * @return
     * @throws InvalidCameraException
     */
    protected abstract boolean openCamera(String cameraId) throws InvalidCameraException;

    /**
     * Clean up allocated camera resources and closes physical resource
     *
     * @param cameraId
     */
    protected abstract void closeCamera(String cameraId);

    /**
     * Sets the display orientation of the preview output on the Surface
     *
     * @param cameraId
     * @param rotation
     * @throws InvalidCameraException
     */
    public abstract void setDisplayOrientation(String cameraId, int rotation) throws InvalidCameraException;

    /**
     * Returns the orientation of the camera sensor, or -1 if no camera is open
     *
     * @param cameraId
     * @return
     * @throws InvalidCameraException
     */
    public abstract int getOrientation(String cameraId) throws InvalidCameraException;


    /**
     * Starts camera preview and, if supplied, will send raw frames to the given frame callback
     *
     * @throws InvalidCameraException
     */
    public abstract void startPreview(String cameraId, int width, int height, SurfaceHolder surfaceHolder, int frameRateMin, int frameRateMax,
                                      CameraStateCallback stateListener, RawFrameCallback frameListener)
            throws InvalidCameraException, CameraUnavailableException;


    public abstract void stopPreview(String cameraId) throws InvalidCameraException;

    /**
     * @return the number of cameras supported by this device
     */
    protected abstract int countCameras();

    /**
     * Returns which facing location the given camera ID is associated with
     *
     * @param cameraFacing
     * @return
     * @throws InvalidCameraException
     */
    protected abstract CameraFacing facingOf(String cameraFacing) throws InvalidCameraException;

}//CameraHandler
