package com.calmetra.mobileshare.camera;

/**
 * Holder helper for the singleton instance of the Camera Handler
 */
public final class CameraHolder {
    /**
     * Created once, when the class loads. Every static CameraHandler helper goes through this
     * instance.
     */
    public static final CameraHandler handler = new AndroidCamera();
}
