package com.calmetra.mobileshare.util;

/**
 * The SDP profile-level-id of an SPS: profile_idc, constraint flags and level_idc as six hex
 * digits, e.g. "42e01e".
 */
public final class ProfileLevelUtil {
    public static String getProfileLevelId(byte profile, byte constraints, byte level) {
        return String.format("%02x%02x%02x", profile & 0xFF, constraints & 0xFF, level & 0xFF);
    }
}
