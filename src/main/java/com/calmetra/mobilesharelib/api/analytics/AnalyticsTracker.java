package com.calmetra.mobilesharelib.api.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.o;
import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.s;
import com.google.android.gms.analytics.x;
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

	/**
	 * Sends a screen hit with viewName set under the "&cd" screen-name key.
	 */
	@Override
	public void trackScreen(String viewName) {
		s tracker = AnalyticsManager.getInstance().getTracker();
		tracker.a("&cd", viewName);

		tracker.a(new o().a());
		// The tracker is a shared instance, so the screen name is cleared after this hit rather
		// than left set for later calls.
		tracker.a("&cd", null);
	}

	@Override
	public void trackCustom(String category, String action, String label) {
		trackCustomWithDimensions(category, action, label, null);
	}

	/**
	 * Null or empty category, action and label are left out of the event instead of being sent
	 * blank. A null dimensions map adds nothing.
	 */
	@Override
	public void trackCustomWithDimensions(String category, String action,
			String label, Map<CustomDimension, String> dimensions) {
		// No event value is sent
		long value = -1;

		s tracker = AnalyticsManager.getInstance().getTracker();
		if (!TextUtils.isEmpty(null)) {
			tracker.a("&cd", null);
		}

		l builder = new l();
		if (!TextUtils.isEmpty(category)) {
			builder.a("&ec", category);
		}

		if (!TextUtils.isEmpty(action)) {
			builder.a("&ea", action);
		}

		if (!TextUtils.isEmpty(label)) {
			builder.a("&el", label);
		}

		if (value != -1) {
			builder.a("&ev", Long.toString(value));
		}

		if (dimensions != null) {
			Iterator<Map.Entry<CustomDimension, String>> it = dimensions
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<CustomDimension, String> entry = it.next();
				// Each dimension is keyed by its position field, not by its place in the map.
				int position = entry.getKey().position;
				String value2 = entry.getValue();
				builder.a(x.a("&cd", position), value2);
			}

		}

		tracker.a(builder.a());
		tracker.a("&cd", null);
	}

	/**
	 * Sends a timing hit. The "&utt" value goes out on every call, including zero or negative
	 * values. A null category or label and an empty name are left out.
	 */
	@Override
	public void trackEvent(Category category, String name, Label label,
			long value) {
		s tracker = AnalyticsManager.getInstance().getTracker();

		if (!TextUtils.isEmpty(null)) {
			tracker.a("&cd", null);
		}

		p builder = new p();
		if (category != null) {
			builder.a("&utc", category.toString());
		}

		if (!TextUtils.isEmpty(name)) {
			builder.a("&utv", name);
		}

		if (label != null) {
			builder.a("&utl", label.toString());
		}

		builder.a("&utt", Long.toString(value));
		tracker.a(builder.a());
		tracker.a("&cd", null);
	}
}
