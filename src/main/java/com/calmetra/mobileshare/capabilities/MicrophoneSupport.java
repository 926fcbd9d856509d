/*
 * Reads once, at construction, whether the package manager of the configured context reports the
 * microphone feature.
 */
package com.calmetra.mobileshare.capabilities;

import android.content.pm.PackageManager;

import com.calmetra.mobileshare.client.ClientConfig;

final class MicrophoneSupport {
    public final boolean hasMicrophone;

    public MicrophoneSupport() {
        hasMicrophone = ClientConfig.instance.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
