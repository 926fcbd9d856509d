package com.calmetra.mobileshare.client;

import android.content.Context;

import java.security.KeyStore;
import java.util.Properties;

/**
 * Carries the application context, settings, key store and app name. Code such as
 * CameraCapabilities and MicrophoneSupport reads the static instance, so it must be assigned
 * before those run.
 */
public final class ClientConfig {
    public static ClientConfig instance;
    public final Context context;
    public final Properties properties;
    public final KeyStore keyStore;
    public final String appName;

    public ClientConfig(Context context, Properties properties, KeyStore keyStore, String appName) {
        this.context = context;
        // Builds an empty Properties whose lookups fall back to the given ones, so later changes
        // to the passed object show through.
        this.properties = new Properties(properties);
        this.keyStore = keyStore;
        this.appName = appName;
    }
}
