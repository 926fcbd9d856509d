package com.calmetra.mobilesharelib.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's id in the 36-character UUID form the backend and the token generator expect,
 * derived from the device's ANDROID_ID so that every call gives the same id.
 */
public final class DeviceId {

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }
}
