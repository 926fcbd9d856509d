package com.calmetra.mobilesharelib.api.impl;

import android.content.res.Resources;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.api.SettingsService;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManagerHolder;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.request.PropertiesRequest;
import com.calmetra.mobilesharelib.request.WhitelistRequest;
import com.calmetra.mobilesharelib.util.EncryptedObjects;
import com.calmetra.mobilesharelib.util.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Implementation of SettingsService.
 */
public final class ConfigService implements SettingsService {

	/**
	 * Requests settings from the "service.url.confs" URL. The result arrives through
	 * responseListener.
	 */
	@Override
	public void loadConfigurations(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		String url = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.url.confs");
		PropertiesRequest request = new PropertiesRequest(url, responseListener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_get_configurations));
		RequestQueueManager.addRequest(url, request);
	}

    @Override
    public Properties getProperties() {
       // Reads back what saveProperties writes. Both use ".confs.dat" and must change together.
       return (Properties) FileStorage.loadObject(".confs.dat");
    }

    @Override
    public boolean saveProperties(Properties properties) {
        return FileStorage.saveObject(".confs.dat", properties);
    }

    /**
     * Builds properties from the encrypted "local_confs.dat" asset. Returns null when the asset
     * cannot be opened.
     */
    @Override
    public Properties getDefaultProperties() {

        Properties properties = null;

        InputStream inputStream = ServiceConfig.openAsset("local_confs.dat");

        if (inputStream != null) {
            properties = (Properties) EncryptedObjects.readEncrypted(inputStream);
        }

        return properties;
    }

	@Override
	public void loadWhitelist(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		String url = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.url.whitelist");
		WhitelistRequest request = new WhitelistRequest(url, responseListener, errorListener);
		RequestQueueManager.addRequest(url, request);
	}

	/**
	 * Reads the cached whitelist bytes.
	 */
	private static byte[] readWhitelistBytes() {
		// Uses the same file name as saveWhitelistBytes. Both must change together.
		return (byte[]) FileStorage.loadObject(".whitelist.dat");
	}

	@Override
	public boolean saveWhitelistBytes(byte[] settings) {
		return FileStorage.saveObject(".whitelist.dat", settings);
	}

	/**
	 * A null or empty cache counts as no cache, and then the bundled path is returned. Otherwise
	 * the path is the cached file under the app files directory.
	 */
	@Override
	public String getWhitelistPath() {
		byte[] bytes = readWhitelistBytes();
		//Use the cached whitelist if one was saved
		if(bytes == null || bytes.length == 0) {
			return "raw/sWhitelist.xml";
		} else {
			return String.format("%s/%s", AppInitializer.context.getFilesDir(), ".whitelist.dat");
		}
	}

	/**
	 * Follows the same rule as getWhitelistPath: the bundled raw resource when nothing is cached,
	 * else the cached bytes in memory. Returns null if the resource id is not found. Nothing here
	 * closes the stream, so the caller owns it.
	 */
	@Override
	public InputStream openWhitelistStream() {
		InputStream inputStream = null;
		byte[] bytes = readWhitelistBytes();
		if(bytes == null || bytes.length == 0) {
			//Load local file
			try {
				inputStream = AppInitializer.resources.openRawResource(AppInitializer.whitelistResId);
			} catch (Resources.NotFoundException e) {
				return null;
			}
		} else {
			//Use the cached whitelist
			inputStream = new ByteArrayInputStream(bytes);
		}

		return inputStream;
	}

	@Override
	public void clearCache() {
		RequestQueueManagerHolder.INSTANCE.requestQueue.getCache().clear();
	}

}
