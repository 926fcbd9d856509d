/*
 * Sends screen views, events and timings to Google Analytics through the single Tracker held by
 * AnalyticsManager, setting only the Measurement Protocol fields whose inputs are present. The
 * screen name "&cd" is a tracker-level field that would ride along on every later hit, so each
 * method sets it back to null after sending.
 */
package com.calmetra.mobilesharelib.api.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calmetra.mobilesharelib.api.AnalyticsService;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.Category;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.CustomDimension;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.Label;

import java.util.Iterator;
import java.util.Map;

/**
 * Google Analytics implementation of AnalyticsService.
 */
public final class AnalyticsTracker implements AnalyticsService {

	@Override
	public void trackScreen(String viewName) {
		Tracker tracker = AnalyticsManager.getInstance().getTracker();
		tracker.set("&cd", viewName);

		// The builder is empty, so the screen view takes its name only from the tracker field set
		// just above.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		tracker.set("&cd", null);
	}

	@Override
	public void trackEvent(String category, String action, String label) {
		// Delegates with no custom dimensions, so the dimension loop below is skipped.
		trackEvent(category, action, label, null);
	}

	@Override
	public void trackEvent(String category, String action,
			String label, Map<CustomDimension, String> dimensions) {
		// No event value is sent
		long value = -1;

		Tracker tracker = AnalyticsManager.getInstance().getTracker();
		if (!TextUtils.isEmpty(null)) {
			tracker.set("&cd", null);
		}

		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		// Category, action and label go to "&ec", "&ea" and "&el". A null or empty string leaves
		// its field unset rather than sending an empty value.
		if (!TextUtils.isEmpty(category)) {
			builder.set("&ec", category);
		}

		if (!TextUtils.isEmpty(action)) {
			builder.set("&ea", action);
		}

		if (!TextUtils.isEmpty(label)) {
			builder.set("&el", label);
		}

		if (value != -1) {
			builder.set("&ev", Long.toString(value));
		}

		if (dimensions != null) {
			Iterator<Map.Entry<CustomDimension, String>> it = dimensions
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<CustomDimension, String> entry = it.next();
				// The key's position is the custom dimension index. For example, a key with
				// position 3 and value "x" is sent as "&cd3=x".
				int position = entry.getKey().position;
				String value2 = entry.getValue();
				builder.setCustomDimension(position, value2);
			}

		}

		tracker.send(builder.build());
		tracker.set("&cd", null);
	}

	@Override
	public void trackTiming(Category category, String name, Label label,
			long value) {
		Tracker tracker = AnalyticsManager.getInstance().getTracker();

		if (!TextUtils.isEmpty(null)) {
			tracker.set("&cd", null);
		}

		HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
		if (category != null) {
			builder.set("&utc", category.toString());
		}

		if (!TextUtils.isEmpty(name)) {
			builder.set("&utv", name);
		}

		if (label != null) {
			builder.set("&utl", label.toString());
		}

		// "&utt" is set on every timing hit, including a value of 0. Category and label are sent
		// via toString() and only when non-null.
		builder.set("&utt", Long.toString(value));
		tracker.send(builder.build());
		tracker.set("&cd", null);
	}
}
