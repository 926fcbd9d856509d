/*
 * Describes the device and its Wi-Fi address, and builds the paths under the app's external cache
 * where prepared pictures and videos are kept. Both path builders create their folder first, then
 * name the file from the source path's hash plus the file name, so equal names from different
 * folders get different paths.
 */
package com.calmetra.companionlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.calmetra.companionlib.CompanionGlobals;

import java.io.File;

/**
 * The Class LocalPlayUtils.
 */
public final class LocalPlayUtils {

	/**
	 * Getter that returns, if possible, the device model name.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model already begins with it: maker "Maker" and
		// model "Maker 5" give "Maker 5".
		if (!model.startsWith(manufacturer)) {
			return manufacturer + " " + model;
		}
		return model;
	}

	@SuppressLint("DefaultLocale")
	public static String getWifiIpAddress() {
		WifiManager wifiMgr = (WifiManager) CompanionGlobals.context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();

		// The int holds the lowest address byte in its low bits, so that byte is printed first:
		// 0x0100A8C0 prints as 192.168.0.1.
		String ipAddress = String
				.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
						(ip >> 16 & 0xff), (ip >> 24 & 0xff));
		return ipAddress;
	}

	/**
	 * Gets the base directory for temporary local play data
	 */
	public static String getLocalPlayDir() {
		return String.format("%s%s", CompanionGlobals.context.getExternalCacheDir(), "/localplay");
	}

	public static String getPictureFilePath(String path, String fileName) {
		if (path == null) path = "";
        // A missing name is replaced by the current time in milliseconds.
        if (fileName == null) fileName = "" + System.currentTimeMillis();

		File dir = new File(String.format("%s/%s", getLocalPlayDir(), "pictures"));
		// The result of mkdirs is ignored, so an existing folder is fine.
		dir.mkdirs();

        return String.format("%s/%s%s", dir.getPath(), path.hashCode() + "_" + fileName, ".jpg");
    }

    public static String getVideoFilePath(String path, String fileName) {
        if (path == null) path = "";
        if (fileName == null) fileName = "" + System.currentTimeMillis();

		File dir = new File(String.format("%s/%s", LocalPlayUtils.getLocalPlayDir(), "videos"));
		dir.mkdirs();

        ConfigUtils.loadConfig();
        // The extension is the videos.transcoding.output property from the configuration loaded
        // just above.
        return String.format("%s/%s.%s", dir.getPath(), path.hashCode() + "_" + fileName, ConfigUtils.getProperty(ConfigUtils.properties, "videos.transcoding.output"));
    }

}
