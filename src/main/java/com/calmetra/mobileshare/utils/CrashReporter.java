/*
 * Starts Crashlytics through Fabric and attaches device facts as custom keys so later crash
 * reports carry them: model, device, SDK level, release, CPU ABIs, brand, board and the preview
 * sizes of each camera.
 */
package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.camera.CameraHandler;
import com.calmetra.mobileshare.camera.InvalidCameraException;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.media.video.CameraFacing;

import io.fabric.sdk.android.Fabric;

public final class CrashReporter {

    public static void initCrashReporting(Context context) {
        Fabric.with(context, new Crashlytics());

        // Specific device information that might help for crash reports

        Crashlytics.setString("Model", Build.MODEL);
        Crashlytics.setString("Device", Build.DEVICE);
        Crashlytics.setInt("SDK", Build.VERSION.SDK_INT);
        Crashlytics.setString("Release", Build.VERSION.RELEASE);

        // Property CPU_ABI deprecated in Lollipop version, must retrieve from SUPPORTED_ABIS array
        String cpu;
        // CPU_ABI is used below API 21; from 21 on, the supported ABIs are appended in array
        // order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpu = Build.CPU_ABI;
        } else {
            final StringBuilder sb = new StringBuilder();
            for (String arch : Build.SUPPORTED_ABIS) {
                sb.append(arch);
            }
            cpu = sb.toString();
        }
        Crashlytics.setString("CPU", cpu);

        Crashlytics.setString("Brand", Build.BRAND);
        Crashlytics.setString("Board", Build.BOARD);
        try {
            // With no cameras a single "Camera"="none" key is written. Otherwise each back camera,
            // then each front camera of either facing kind, gets its own "Camera[id]" key, and
            // cameras with an empty size list get none.
            if (CameraHandler.numberOfCameras() == 0) {
                Crashlytics.setString("Camera", "none");
            } else {
                String sizes;
                for (String cameraId : CameraHandler.getCameraIdsByFacing(CameraFacing.Back)) {
                    sizes = describePreviewSizes(cameraId);
                    if (!TextUtils.isEmpty(sizes)) {
                        Crashlytics.setString("Camera[" + cameraId + "]", sizes);
                    }
                }
                for (String cameraId : CameraHandler.getCameraIdsByFacing(CameraFacing.FrontNormal, CameraFacing.FrontReversed)) {
                    sizes = describePreviewSizes(cameraId);
                    if (!TextUtils.isEmpty(sizes)) {
                        Crashlytics.setString("Camera[" + cameraId + "]", sizes);
                    }
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure while querying cameras sets "Camera" to "Error"; keys already
            // written for earlier cameras stay.
            Crashlytics.setString("Camera", "Error");
        }
    }

    /**
     * Lists preview sizes as "WxH;" entries, e.g. 640x480 and 1280x720 give "640x480;1280x720;".
     * If the camera id is rejected, the text built so far is returned; that is "" when it fails at
     * once, and the caller then skips the key.
     */
    private static String describePreviewSizes(final String cameraId) {

        final StringBuilder builder = new StringBuilder();

        try {

            for (CameraResolution cameraResolution : CameraHandler.getPreviewSizes(cameraId)) {
                builder.append(cameraResolution.width);
                builder.append("x").append(cameraResolution.height);
                builder.append(";");
            }
        } catch (InvalidCameraException e) {
            // no preview sizes are reported for this camera
        }

        return builder.toString();
    }

}
