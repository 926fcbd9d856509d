package com.calmetra.mobileshare.capabilities.camera;

import java.util.List;

/**
 * Bundles supported resolutions and fps ranges with one chosen resolution and fps range. The
 * per-camera instances from buildPreferences leave the chosen ones null; the final instance in
 * CameraCapabilities sets the largest resolution and the derived default range. The lists are
 * stored without copying, so sorting them elsewhere changes these fields.
 */
public final class CameraPreferences {
    public final CameraResolution resolution;
    public final CameraFPSRange fpsRange;
    final List<CameraResolution> supportedResolutions;
    final List<CameraFPSRange> supportedFpsRanges;

    CameraPreferences(List<CameraResolution> supportedResolutions, List<CameraFPSRange> supportedFpsRanges, CameraResolution resolution, CameraFPSRange fpsRange) {
        this.supportedResolutions = supportedResolutions;
        this.supportedFpsRanges = supportedFpsRanges;
        this.resolution = resolution;
        this.fpsRange = fpsRange;
    }

    @Override
    public final String toString() {
        return "CameraPreferences [mResolution=" + this.resolution + ", mFPSRange=" + this.fpsRange + "]";
    }
}
