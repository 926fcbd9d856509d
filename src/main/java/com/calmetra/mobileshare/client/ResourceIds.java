package com.calmetra.mobileshare.client;

/**
 * Fixed integer identifiers for three bundled resources, named by their constants.
 */
public final class ResourceIds {
    public static final int device_registry = 2131034112;
    public static final int video_quirks = 2131034114;
    public static final int whitelist = 2131034115;
}
