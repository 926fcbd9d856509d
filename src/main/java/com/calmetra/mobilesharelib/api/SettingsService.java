package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings held as Properties; Services.settings() backs this with ConfigService.
 */
public interface SettingsService {

    Properties getProperties();

    boolean saveProperties(Properties properties);

    boolean saveWhitelistBytes(byte[] bytes);

    Properties getDefaultProperties();

    String getWhitelistPath();

    /**
     * loadConfigurations (the server settings) and loadWhitelist report through
     * Volley listeners; the other methods return directly.
     */
    void loadConfigurations(Response.Listener<String> listener, Response.ErrorListener errorListener);

    void loadWhitelist(Response.Listener<String> listener, Response.ErrorListener errorListener);

    InputStream openWhitelistStream();

    /**
     * Drops the HTTP responses cached by the request queue, so that the next requests reach the
     * server.
     */
    void clearCache();
}
