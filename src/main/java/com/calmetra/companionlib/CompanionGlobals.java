package com.calmetra.companionlib;

import android.content.Context;
import android.content.res.Resources;

import java.util.Properties;

/**
 * CompanionGlobals is a class that contains static variables with global scope.
 */
public final class CompanionGlobals {

    /**
     * Reference to the default application context.
     */
    public static Context context = null;

    /**
     * Reference to the application resources.
     */
    public static Resources resources = null;

    /**
     * Holds a collection of strings that represent the library configuration.
     */
    public static Properties properties = null;

}
