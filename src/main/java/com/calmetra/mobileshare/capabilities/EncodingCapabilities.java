/*
 * Holds one shared, lazily built record of what the device can encode: the camera capabilities,
 * video encoding set to Software by the constructor, and audio set to Software only when a
 * microphone is reported, otherwise None. Both static methods lock the class, so only one instance
 * is built at a time. ClientConfig.instance must be set before the first call.
 */
package com.calmetra.mobileshare.capabilities;

import com.calmetra.mobileshare.capabilities.camera.CameraCapabilities;
import com.calmetra.mobileshare.media.video.EncodingMode;

public final class EncodingCapabilities {
    private static EncodingCapabilities instance;
    public final CameraCapabilities cameraCapabilities;
    public EncodingMode audioEncoding;
    public EncodingMode videoEncoding;

    private EncodingCapabilities() {
        this.cameraCapabilities = new CameraCapabilities();

        this.videoEncoding = EncodingMode.Software;

        final MicrophoneSupport microphone = new MicrophoneSupport();
        if (microphone.hasMicrophone) {
            this.audioEncoding = EncodingMode.Software;
        } else {
            this.audioEncoding = EncodingMode.None;
        }
    }

    /**
     * Replaces any earlier instance, so callers holding the old one keep stale values.
     */
    public static synchronized void initialize() {
        instance = new EncodingCapabilities();
    }

    public static synchronized EncodingCapabilities getInstance() {
        if (instance == null) {
            initialize();
        }

        return instance;
    }
}
