package com.calmetra.mobileshare.client;

import android.os.Build;

import java.util.concurrent.TimeUnit;

public final class ClientConstants {
    /**
     * Five minutes, which is 300000 milliseconds.
     */
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Fills the placeholders with the library version and the device, model and OS release from
     * Build.
     */
    public static final String userAgent = String.format("x-wittv-mobileshare/%s (os/Android; device/%s; model/%s; version/%s); ",
            "1.1.0", Build.DEVICE, Build.MODEL, Build.VERSION.RELEASE);
}
