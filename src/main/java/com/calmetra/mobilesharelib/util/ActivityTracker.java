/*
 * Registered as lifecycle callbacks, it keeps one static counter that all instances share.
 * onActivityStarted raises it, onActivityStopped lowers it, and isInForeground is true while it is
 * above zero.
 */
package com.calmetra.mobilesharelib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, to tell whether the app is in the foreground.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A count rather than a flag: when A opens B, B starts (2) before A stops (1), so the app
     * never reads as backgrounded.
     */
    private static int started;

    public static boolean isInForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
