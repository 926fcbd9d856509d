package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics' crash reporter: writes the keys set on it and each logged exception
 * to the log under the tag "Crashlytics" (the real one sends them with crash reports to Fabric).
 */
public class Crashlytics {
    static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
