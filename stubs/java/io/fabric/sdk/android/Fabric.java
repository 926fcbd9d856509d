package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, which starts its kits (here the Crashlytics stand-in) for the app; it only
 * logs that it did.
 */
public class Fabric {

    public static Fabric with(Context context, Crashlytics kit) {
        Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        return new Fabric();
    }
}
