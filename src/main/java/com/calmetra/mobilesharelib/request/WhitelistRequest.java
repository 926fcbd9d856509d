package com.calmetra.mobilesharelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.SettingsService;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;

/**
 * Http request used to get the whitelist (TXT) from the remote location.
 */
public final class WhitelistRequest extends TrackedRequest<String> {

    /**
     * Constructor for this request.
     *
     * @param url           URL to fetch the path at
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public WhitelistRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, null, null, listener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_get_whitelist));
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {

        final Response<String> result = super.parseNetworkResponse(networkResponse);

        final SettingsService settingsService = Services.settings();

        if (result.isSuccess() && !networkResponse.notModified && networkResponse.data != null && networkResponse.data.length > 0) {
            settingsService.saveWhitelistBytes(networkResponse.data);
        }

        return Response.success(settingsService.getWhitelistPath(), HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
    }
}
