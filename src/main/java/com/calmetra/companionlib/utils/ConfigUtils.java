/*
 * Reads configuration properties from a serialized store, loaded once into a shared static field,
 * and parses resolution settings into width and height pairs. Each resolution getter calls
 * loadConfig first, then splits a value such as "1920x1080" on 'x' and falls back to {1280, 720}
 * when the key is missing or empty, does not split into two parts, or is not numeric.
 */
package com.calmetra.companionlib.utils;

import android.text.TextUtils;

import java.util.Properties;

public final class ConfigUtils {
    public static Properties properties;

    public static String getProperty(Properties props, String key) {
        // Keys are trimmed before lookup and values after it; a null props or an absent key yields
        // null.
        return props != null && props.getProperty(key.trim(), null) != null ? props.getProperty(key.trim(), null).trim() : null;
    }

    public static int getIntProperty(Properties props, String key) {
        int res = 0;

        try {
            // Unlike getProperty, a null props is not checked first here, so it also ends in the
            // catch and gives 0.
            res = Integer.parseInt(props.getProperty(key.trim(), null).trim());
        } catch( Exception ex ) {
            // missing or malformed value, falls back to 0
        }

        return res;
    }

    public static void loadConfig() {
        // Loading happens once; if readObject returned null, properties stays null and the next
        // call tries again.
        if (properties != null)
            return;

        properties = (Properties) SerializedStore.readObject(".confs.dat");
    }

    public static int[] getBypassMaxResolution() {
        // If loading leaves properties null, getProperty returns null and the default pair is
        // returned.
        loadConfig();

        String res = getProperty(properties, "\bvideos.transcode.bypass.max.resolution");
        if (TextUtils.isEmpty(res))
            return new int[] {1280, 720};

        // Lowercasing lets "1920X1080" split the same as "1920x1080", giving {1920, 1080}.
        String[] wh = res.toLowerCase().split("x");
        // "1280" gives one part and "1x2x3" three; "1280x" also gives one, since split drops
        // trailing empty strings.
        if (wh.length != 2)
            return new int[] {1280, 720};

        try {
            return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
        }
        catch (Exception e) {
            return new int[] {1280, 720};
        }
    }

    public static int[] getTranscodingResolution() {
        loadConfig();

        String res = getProperty(properties, "videos.transcoding.resolution");
        if (TextUtils.isEmpty(res))
            return new int[] {1280, 720};

        String[] wh = res.toLowerCase().split("x");
        if (wh.length != 2)
            return new int[] {1280, 720};

        try {
            return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
        }
        catch (Exception e) {
            return new int[] {1280, 720};
        }
    }

    public static int[] getBypassResizeResolution() {
        loadConfig();

        String res = getProperty(properties, "images.resize.bypass.resolution");
        if (TextUtils.isEmpty(res))
            return new int[] {1280, 720};

        String[] wh = res.toLowerCase().split("x");
        if (wh.length != 2)
            return new int[] {1280, 720};

        try {
            return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
        }
        catch (Exception e) {
            return new int[] {1280, 720};
        }
    }

    public static int[] getResizeResolution() {
        loadConfig();

        String res = getProperty(properties, "images.resize.resolution");
        if (TextUtils.isEmpty(res))
            return new int[] {1280, 720};

        String[] wh = res.toLowerCase().split("x");
        if (wh.length != 2)
            return new int[] {1280, 720};

        try {
            return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
        }
        catch (Exception e) {
            return new int[] {1280, 720};
        }
    }

}
