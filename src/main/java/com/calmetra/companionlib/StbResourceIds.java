package com.calmetra.companionlib;

/**
 * This class contains resource IDs used in the default assets that come with the companion library.
 * <br>
 * These resources can be overriden by other resources, as long as they keep the same resources ID.
 */
public final class StbResourceIds {

    /**
     * Resource ID of the friendly default names used to identify an STB.
     */
    public static final int stb_default_names = 2131427330;

}
