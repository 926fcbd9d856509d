package com.calmetra.mobileshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaFormat;

import com.calmetra.mobileshare.client.ClientConfig;
import com.calmetra.mobilesharelib.AppInitializer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Properties;

/**
 * The phone the engine runs on: a back camera (id 0), a front one (id 1), both with Robolectric's
 * preview sizes 320x240 and 640x480; a Qualcomm H.264 encoder; a microphone. Then the app's start
 * as MobileShare.onCreate makes it for the engine: settings, preferences, ClientConfig.
 */
public final class Phone {
    public static final String ENCODER = "OMX.qcom.video.encoder.avc";

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(ENCODER).setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true).setColorFormats(new int[] {21})
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).build())
                .build());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        AppInitializer.initialize(app);
        ClientConfig.instance = new ClientConfig(app, new Properties(), null, "");
        return app;
    }
}
