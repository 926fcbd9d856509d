package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings held as Properties; Services.settings() backs this with ConfigService.
 */
public interface SettingsService {

    Properties loadProperties();

    boolean saveProperties(Properties properties);

    boolean saveSettingsBytes(byte[] bytes);

    Properties getDefaultProperties();

    String getSettingsPath();

    /**
     * fetchSettings and uploadSettings report through Volley listeners; the other methods return
     * directly.
     */
    void fetchSettings(Response.Listener<String> listener, Response.ErrorListener errorListener);

    void uploadSettings(Response.Listener<String> listener, Response.ErrorListener errorListener);

    InputStream openSettingsStream();
}
