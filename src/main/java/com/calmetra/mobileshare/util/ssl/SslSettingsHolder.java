/*
 * Builds the one shared SslSettings on first use of this holder.
 */
package com.calmetra.mobileshare.util.ssl;

public final class SslSettingsHolder {

	public static final SslSettings instance;

	static {
		instance = new SslSettings((byte) 0);
	}
}
