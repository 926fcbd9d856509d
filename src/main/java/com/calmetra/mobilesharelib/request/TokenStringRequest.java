package com.calmetra.mobilesharelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmetra.mobilesharelib.auth.TokenUtils;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.Map;

/**
 * Http request used to get a token.
 */
public final class TokenStringRequest extends TrackedRequest<String> {

    /**
     * Constructor for this request.
     *
     * @param url             URL to fetch
     * @param headers         Headers
     * @param listener        Listener to receive the response
     * @param errorListener   Error listener, or null to ignore errors
     * @param analyticsAction Analytics action
     */
    public TokenStringRequest(final String url,
                              final Map<String, String> headers,
                              Response.Listener<String> listener, Response.ErrorListener errorListener,
                              final String analyticsAction) {
        super(url, headers, null, listener, errorListener, analyticsAction);
    }

    /**
     * Constructor for a POST request with a body.
     *
     * @param url             URL to fetch
     * @param contentType     Request body's content type
     * @param body            Request body
     * @param listener        Listener to receive the response
     * @param errorListener   Error listener, or null to ignore errors
     * @param analyticsAction Analytics action
     */
    public TokenStringRequest(final String url,
                              final String contentType,
                              final byte[] body,
                              Response.Listener<String> listener, Response.ErrorListener errorListener,
                              final String analyticsAction) {
        super(Method.POST, url, null, contentType, body, null, listener, errorListener, analyticsAction);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {

        Response<String> result;

        try {
            final String token = response.headers.get("x-wittv-identifier");

            if (token != null && !token.isEmpty()) {
                // Save the token
                Preferences.setString("key_token", token);
            }

            final String serverTime = response.headers.get("x-wittv-servertime");
            if (serverTime != null) {
                final long serverTimeSec = Long.parseLong(serverTime);
                final long currentTimeSec = TokenUtils.currentTimeSeconds();

                Preferences.setLong("key_server_time_delta", serverTimeSec - currentTimeSec);
            }

            result = Response.success(token, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new VolleyError(e.getMessage()));
        }

        return result;
    }
}
