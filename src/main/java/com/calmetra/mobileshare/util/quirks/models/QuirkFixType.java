/*
 * Fix kinds that DeviceQuirks.getFix and isFixEnabled look up.
 */
package com.calmetra.mobileshare.util.quirks.models;

public enum QuirkFixType {

    FlipUV, ChromaPadding, FrameSizeAlignment, BitrateCompress, FPSCompress, TimeCompress
}
