package com.calmetra.mobilesharelib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calmetra.mobilesharelib.AppInitializer;

/**
 * The app's settings and state kept in its default shared preferences. Usable as soon as
 * AppInitializer.context is set. A missing key reads as the default, false or 0.
 */
public final class Preferences {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppInitializer.context);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static String getString2(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static boolean getBoolean2(String key) {
        return getBoolean(key);
    }

    public static void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    public static long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }
}
