/*
 * Lazily builds one shared Google Analytics tracker, configures it once in the private
 * constructor, and attaches the stored user account as the tracker's user id. The id is applied at
 * construction and retried on each getTracker call until a non-empty account is found, after which
 * it is never read again. AppInitializer.context and ServiceConfig.defaultProperties must be set
 * before the first getInstance call, because createTracker reads both.
 */
package com.calmetra.mobilesharelib.manager;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.util.Preferences;

public final class AnalyticsManager {
    private static AnalyticsManager instance;

    private Tracker tracker;

    /**
     * Becomes true only once a non-empty account id has been written to the tracker, and never
     * resets.
     */
    private boolean userIdSet = false;

    private AnalyticsManager() {
        if (tracker == null) {
            tracker = createTracker();
            applyUserId();
            // The timeout is given in seconds, so 300 means five minutes.
            tracker.setSessionTimeout(300);
            tracker.enableAutoActivityTracking(false);
            // Installs the tracker's handler for uncaught exceptions, once. It chains to the
            // previously installed default handler, so that handler still receives them.
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
        }
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    private synchronized Tracker createTracker() {
        // With no property id configured, the empty string is passed as the tracker id.
        return GoogleAnalytics.getInstance(AppInitializer.context).newTracker(
                ServiceConfig.defaultProperties.getProperty("google.analytics.property.id", ""));
    }

    public synchronized Tracker getTracker() {
        if (!userIdSet) {
            applyUserId();
        }
        return tracker;
    }

    private void applyUserId() {
        if (!userIdSet) {
            String userId = Preferences.getString("key_user_account", null);
            if (!TextUtils.isEmpty(userId)) {
                if (tracker != null) {
                    userIdSet = true;
                    tracker.set("&uid", userId);
                }
            }
        }
    }

    public enum Label {
        SUCCESS, ERROR
    }

    public enum Category {
        NETWORK, APPLICATION
    }

    public enum CustomDimension {
        BITRATE(1),
        SELECTED_CONTACTS(2),
        SHARE_DURATION(3),
        VIDEO_DURATION(4),
        FILE_SIZE(5),
        FILE_COUNT(6);

        public int position;

        /**
         * Holds the dimension's index, 1 to 6 in declaration order.
         */
        CustomDimension(int i) {
            this.position = i;
        }
    }

    public static String getString(int resId) {
        // Returns null when the context has not been set, instead of throwing.
        if (AppInitializer.context != null) {
            return AppInitializer.context.getString(resId);
        }
        return null;
    }
}
