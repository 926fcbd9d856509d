package com.calmetra.mobileshare.util;

/**
 * Aspect ratio of the shared video, as CodecInfo's frame size gives it.
 */
public final class MediaConstants {
    public static final int VIDEO_WIDTH_RATIO = 4;
    public static final int VIDEO_HEIGHT_RATIO = 3;
}
