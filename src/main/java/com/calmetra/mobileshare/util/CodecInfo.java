package com.calmetra.mobileshare.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.calmetra.mobileshare.client.exception.CapabilitiesException;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;

/**
 * The size every video frame is encoded at, and the device's hardware AVC encoder with the colour
 * format it is fed in.
 */
public final class CodecInfo {
    /**
     * Encoded frame size; camera preview sizes are matched to its aspect ratio.
     */
    public static int width = 640;
    public static int height = 480;

    private static CodecInfo instance;

    public final String codecName;
    public final int colorFormat;

    private CodecInfo(String codecName, int colorFormat) {
        this.codecName = codecName;
        this.colorFormat = colorFormat;
    }

    /**
     * Picks the encoder once; later calls keep the first choice.
     */
    public static synchronized void load() throws MobileShareLibException {
        if (instance == null) {
            MediaCodecInfo encoder = getEncoder();
            int[] formats = encoder.getCapabilitiesForType("video/avc").colorFormats;
            // The first format the frame resizer can produce: planar (19, 20, 0x7F000200) or
            // semi-planar (21, 0x7FA00000).
            int colorFormat = -1;
            for (int format : formats) {
                if (colorFormat == -1 && (format == 19 || format == 20 || format == 21 || format == 2130706944 || format == 2141192192)) {
                    colorFormat = format;
                }
            }
            if (colorFormat == -1) {
                throw new CapabilitiesException("No usable colour format in " + encoder.getName());
            }
            instance = new CodecInfo(encoder.getName(), colorFormat);
        }
    }

    /**
     * Null until load has succeeded.
     */
    public static synchronized CodecInfo get() {
        return instance;
    }

    /**
     * The first AVC encoder the device lists.
     */
    public static MediaCodecInfo getEncoder() throws MobileShareLibException {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        return info;
                    }
                }
            }
        }
        throw new CapabilitiesException("No H.264 encoder on this device");
    }
}
