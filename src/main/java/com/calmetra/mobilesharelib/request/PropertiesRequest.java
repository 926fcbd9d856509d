package com.calmetra.mobilesharelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.SettingsService;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * Http request used to get the properties.
 */
public final class PropertiesRequest extends TrackedRequest<String> {

    /**
     * Constructor for this request.
     *
     * @param url           URL to fetch the path at
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     * @param analyticsAction Analytics action
     */
    public PropertiesRequest(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, String analyticsAction) {
        super(url, null, null, listener, errorListener, analyticsAction);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {

        final Response<String> result = super.parseNetworkResponse(networkResponse);

        final String stringData = new String(networkResponse.data);
        final SettingsService settingsService = Services.settings();

        Properties newProperties = null;

        if (result.isSuccess() && !networkResponse.notModified && !stringData.isEmpty()) {

            final Properties properties = ServiceConfig.loadProperties(new ByteArrayInputStream(stringData.getBytes()));

            if ((properties != null) && (properties.getProperty("share.max.contacts", null) != null)) {
                newProperties = properties;
            } else {
                // Properties file was downloaded but max contacts is not defined.
                // Use default properties
                newProperties = settingsService.getDefaultProperties();
            }
        } else if (settingsService.getProperties() == null) {
            // Properties file was not downloaded and no properties were previously loaded.
            // Use default properties
            newProperties = settingsService.getDefaultProperties();
        }

        if (newProperties != null) {
            // Save properties and reload them
            settingsService.saveProperties(newProperties);
            ServiceConfig.loadServiceProperties();
        }

        return Response.success(stringData, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    public final void deliverError(VolleyError error) {

        final SettingsService settingsService = Services.settings();

        // if there are no properties to recover, get default properties
        if (settingsService.getProperties() == null) {
            final Properties defaultProperties = settingsService.getDefaultProperties();
            if (defaultProperties != null) {
                settingsService.saveProperties(defaultProperties);
            }
        }

        ServiceConfig.loadServiceProperties();

        super.deliverError(error);
    }
}
