package com.calmetra.mobilesharelib.api;

import com.calmetra.mobilesharelib.manager.AnalyticsManager$Category;
import com.calmetra.mobilesharelib.manager.AnalyticsManager$CustomDimension;
import com.calmetra.mobilesharelib.manager.AnalyticsManager$Label;

import java.util.Map;

/**
 * Implemented by AnalyticsTracker, returned from Services.analytics(). trackEvent takes a typed
 * category and label plus a numeric value. trackCustom and trackCustomWithDimensions take
 * free-form strings.
 */
public interface AnalyticsService {

    /**
     * Track screen view.
     *
     * @param screenName name of the screen.
     */
    void trackScreen(String screenName);

    /**
     * Track a category, action, and value.
     *
     * @param category Category
     * @param action   Action
     * @param label    Label
     * @param value    Value
     */
    void trackEvent(AnalyticsManager$Category category, String action, AnalyticsManager$Label label, long value);

    /**
     * Track a category, action, and label.
     *
     * @param category Category
     * @param action   Action
     * @param label    Label
     */
    void trackCustom(String category, String action, String label);

    /**
     * Track a category, action, and custom dimensions.
     *
     * @param category         Category
     * @param action           Action
     * @param label            Label
     * @param customDimensions Custom Dimensions
     */
    void trackCustomWithDimensions(String category, String action, String label, Map<AnalyticsManager$CustomDimension, String> customDimensions);
}
