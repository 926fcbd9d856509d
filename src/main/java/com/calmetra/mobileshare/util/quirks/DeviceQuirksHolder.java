/*
 * Builds the one shared DeviceQuirks on first use of this holder.
 */
package com.calmetra.mobileshare.util.quirks;

public final class DeviceQuirksHolder {

	public static final DeviceQuirks instance;

	static {
		instance = new DeviceQuirks((byte) 0);
	}
}
