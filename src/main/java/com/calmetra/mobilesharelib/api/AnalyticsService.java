package com.calmetra.mobilesharelib.api;

import com.calmetra.mobilesharelib.manager.AnalyticsManager.Category;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.CustomDimension;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.Label;

import java.util.Map;

/**
 * Implemented by AnalyticsTracker, returned from Services.analytics(). trackTiming takes a typed
 * category and label plus a numeric value. trackEvent and trackEventWithDimensions take free-form
 * strings.
 */
public interface AnalyticsService {

    /**
     * Track screen view.
     *
     * @param screenName name of the screen.
     */
    void trackScreen(String screenName);

    /**
     * Track the time a category's named action took.
     *
     * @param category Category
     * @param action   Action
     * @param label    Label
     * @param value    Value
     */
    void trackTiming(Category category, String action, Label label, long value);

    /**
     * Track a category, action, and label.
     *
     * @param category Category
     * @param action   Action
     * @param label    Label
     */
    void trackEvent(String category, String action, String label);

    /**
     * Track a category, action, and custom dimensions.
     *
     * @param category         Category
     * @param action           Action
     * @param label            Label
     * @param customDimensions Custom Dimensions
     */
    void trackEvent(String category, String action, String label, Map<CustomDimension, String> customDimensions);

    default void trackEventWithDimensions(String category, String action, String label, Map<CustomDimension, String> customDimensions) {
        trackEvent(category, action, label, customDimensions);
    }
}
