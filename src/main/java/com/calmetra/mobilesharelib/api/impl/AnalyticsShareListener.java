/*
 * Wraps a LocalPlayListener so that each success or error callback first records an analytics
 * timing, then forwards the same callback to the wrapped listener if one was given. The two paths
 * differ only in the label, SUCCESS or ERROR, and in which listener method is called.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.Category;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.Label;

/**
 * Mask the listener in order to add analytics logging.
 */
final class AnalyticsShareListener implements LocalPlayListener {

    final CompanionController service;
    /**
     * Start of the measured interval in System.currentTimeMillis units; a callback arriving 1200
     * ms later records a timing of 1200.
     */
    final long startTime;
    final LocalPlayListener listener;

    AnalyticsShareListener(CompanionController service, long startTime, LocalPlayListener listener) {
        this.service = service;
        this.startTime = startTime;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object success) {
        // The cast requires success to be a Boolean or null; any other type throws
        // ClassCastException before timing is recorded.
        Boolean result = (Boolean) success;
        // The timing name is a resource string, so without a context no timing is recorded, but
        // the wrapped listener is still called.
        if (AppInitializer.context != null) {
            Services.analytics().trackTiming(Category.APPLICATION,
                    AppInitializer.context.getString(ShareResourceIds.analytics_variable_preparing_local_share_files),
                    Label.SUCCESS, System.currentTimeMillis() - startTime);
        }
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        if (AppInitializer.context != null) {
            Services.analytics().trackTiming(Category.APPLICATION,
                    AppInitializer.context.getString(ShareResourceIds.analytics_variable_preparing_local_share_files),
                    Label.ERROR, System.currentTimeMillis() - startTime);
        }
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }
}
