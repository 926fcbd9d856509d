/*
 * Lets AndroidCamera read the session state and report preview display failures.
 */
package com.calmetra.mobileshare.camera;

import com.calmetra.mobileshare.media.video.CameraSource;

public interface CameraStateCallback {

    public CameraSource.State getState();

    void onPreviewError();
}
