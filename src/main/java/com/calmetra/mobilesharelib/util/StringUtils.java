package com.calmetra.mobilesharelib.util;

/**
 * String helpers.
 */
public final class StringUtils {

    /**
     * @return true for a null or empty string
     */
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
