package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Analytics v4's Tracker: keeps the values set on it and writes each hit it is
 * asked to send, with those values, to the log under the tag "GAv4" (the real one sends it to the
 * analytics service).
 */
public class Tracker {
    static final String TAG = "GAv4";
    private final GoogleAnalytics analytics;
    private final Map<String, String> values = new HashMap<>();
    private ExceptionReporter exceptionReporter;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        values.put("&tid", trackingId);
    }

    /** A null value removes the key, as in the real tracker. */
    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(values);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }

    public void setSessionTimeout(long seconds) {
        Log.i(TAG, "session timeout " + seconds + " s");
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(TAG, "auto activity tracking " + enabled);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    /** Installs, once, the handler that reports uncaught exceptions before passing them on. */
    public synchronized void enableExceptionReporting(boolean enabled) {
        if (enabled && exceptionReporter == null) {
            exceptionReporter = new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler(),
                    analytics.context);
            Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        }
    }
}
