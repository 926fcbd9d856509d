package com.calmetra.mobileshare.ui.components;

import android.text.TextUtils;

/**
 * Custom Toolbar Logo Type
 * Defines how the logo will be displayed on the toolbar, defined by the attribute {@code R.string.toolbar_logo_type}
 */
public enum CustomToolbarLogoType {

	/**
	 * The default Toolbar logo type.
	 * Image is scaled to fit the ImageView, aligned to its start.
	 */
	FIT,

	/**
	 * The Toolbar logo gets a left margin and is centered inside the
	 * {@link android.widget.ImageView} without being scaled up.
	 */
	LOOSE;

	/**
	 * Case-insensitive lookup. Null, empty or unknown names all yield FIT instead of throwing.
	 */
	static CustomToolbarLogoType parse(final String logoType) {
		if (TextUtils.isEmpty(logoType)) {
			return FIT;
		}

		else {
			try {
				// valueOf throws for a name with no constant, caught below.
				return CustomToolbarLogoType.valueOf(logoType.toUpperCase());
			}
			catch (final Exception e) {
				return FIT;
			}
		}
	}

}
