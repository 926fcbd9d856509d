package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.view.Surface;

import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobilesharelib.AppInitializer;

import pt.vodafone.liveontv.R;

/**
 * Class to interact with the device's display methods.
 */
public final class DisplayUtils {

    /**
     * Partial units round up, so 61 s gives "2 minutes" and 3601 s gives "2 hours". Exactly 60 and
     * 3600 use the singular word. A day (86400 s) or more gives an empty string.
     */
    public static String formatDuration(final Context context, final int durationInSeconds) {

        String formattedDuration;

        if (durationInSeconds < 60) {
            formattedDuration = durationInSeconds + " " + context.getString(R.string.common_text_seconds);
        } else if (durationInSeconds == 60) {
            formattedDuration = "1 " + context.getString(R.string.common_text_minute);
        } else if (durationInSeconds < 3600) {
            int minutesDuration = (int) Math.ceil(durationInSeconds / 60f);
            formattedDuration = minutesDuration + " " + context.getString(R.string.common_text_minutes);
        } else if (durationInSeconds == 3600) {
            formattedDuration = "1 " + context.getString(R.string.common_text_hour);
        } else if (durationInSeconds < 86400) {
            int hoursDuration = (int) Math.ceil(durationInSeconds / 3600f);
            formattedDuration = hoursDuration + " " + context.getString(R.string.common_text_hours);
        } else {
            formattedDuration = "";
        }

        return formattedDuration;
    }

    /**
     * Returns a resource id of an avatar used by a STB.
     *
     * @param index Index of the STB
     * @return The avatar resource id if successful, 0 otherwise.
     */
    public static int getStbAvatarResId(int index) {
        String[] contactImages = AppInitializer.resources.getStringArray(R.array.stb_avatars);
        // The index wraps around the avatar list, e.g. with 5 entries index 7 picks entry 2.
        // getIdentifier returns 0 when no drawable has that name.
        index %= contactImages.length;
        return AppInitializer.resources.getIdentifier(contactImages[index], "drawable", AppInitializer.context.getPackageName());
    }

    /**
     * Returns a resource id of an contact avatar.
     *
     * @param index Index of the contact
     * @return The avatar resource id if successful, 0 otherwise.
     */
    public static int getContactAvatarResId(final int index) {
        final String[] contactImages = AppInitializer.resources.getStringArray(R.array.contacts_avatars);
        // Same wrap-around as getStbAvatarResId.
        final int translatedIndex = (index % contactImages.length);
        return AppInitializer.resources.getIdentifier(contactImages[translatedIndex], "drawable", AppInitializer.context.getPackageName());
    }

    public static ScreenOrientation toScreenOrientation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return ScreenOrientation.PORTRAIT;
            case Surface.ROTATION_90:
                return ScreenOrientation.LANDSCAPE;
            case Surface.ROTATION_180:
                return ScreenOrientation.PORTRAIT_REVERSE;
            case Surface.ROTATION_270:
                return ScreenOrientation.LANDSCAPE_REVERSE;
        }
        // Any value outside the four Surface rotations falls back to portrait.
        return ScreenOrientation.PORTRAIT;
    }

    /**
     * Formats the file size from long to string
     *
     * @param size Size of the file in bytes
     * @return String formatted
     */
    public static String formatFileSize(final long size) {
        // Each step divides with truncation, so 1536 bytes gives "1 KBytes". Sizes beyond 1023 GB
        // stay in GBytes, e.g. 2 TiB gives "2048 GBytes".
        final long bytesInKiloByte = 1024;

        long amount;
        String sizeText;

        if (size < bytesInKiloByte) {
            amount = size;
            sizeText = " bytes";
        } else if ((amount = size / bytesInKiloByte) < bytesInKiloByte) {
            sizeText = " KBytes";
        } else if ((amount /= bytesInKiloByte) < bytesInKiloByte) {
            sizeText = " MBytes";
        } else {
            amount /= bytesInKiloByte;
            sizeText = " GBytes";
        }

        return amount + sizeText;
    }
}
