/*
 * Wraps one private shared-preferences file, reached through the global context, for reading and
 * writing string values by key; getPreference returns null for a key that was never set.
 */
package com.calmetra.companionlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmetra.companionlib.CompanionGlobals;

public final class AppPreferences {
	
	@SuppressWarnings("unused")
	private static final String TAG = AppPreferences.class.getSimpleName();
	
	private AppPreferences() {}
	
	/**
	 * Gets the application shared preferences.
	 * 
	 * @return the application shared preferences
	 */
	private static SharedPreferences getPreferences() {
		return CompanionGlobals.context.getSharedPreferences("companionlib_preferences", Context.MODE_PRIVATE);
	}

	public static String getPreference(String prefName) {
		return getPreferences().getString(prefName, null);
	}
	
	public static void putPreference(String key, String value) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, so the value is stored before this
		// returns; its boolean result is ignored.
		editor.commit();
	}
}
