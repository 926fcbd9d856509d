package com.calmetra.companionlib;

/**
 * This class contains resource IDs used in the default assets that come with the companion library.
 */
public final class CustomResourceIds {

    /**
     * Resource ID of the friendly default name used to identify the default STB.
     */
    public static final int custom_default_stb_name = 2131099808;

}
