package com.calmetra.mobilesharelib.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.util.UserAgentConfig;
import com.calmetra.mobilesharelib.xmlparser.XmlParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracked request implementation
 */
public class TrackedRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private final String analyticsAction;
    private Map<String, String> headers;
    private final XmlParser<T> parser;

    private final String contentType;
    private final byte[] body;

    /**
     * Creates a new GET request.
     *
     * @param url           URL to fetch
     * @param errorListener Error listener, or null to ignore errors
     * @param listener      Listener to receive the response
     * @param analyticsAction Analytics action
     */
    public TrackedRequest(String url, final Map<String, String> headers,
                          XmlParser<T> parser, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, String analyticsAction) {
        this(Method.GET, url, headers, null, null, parser, listener, errorListener, analyticsAction);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch
     * @param headers       Headers
     * @param body          Outgoing body, can be null
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     * @param analyticsAction Analytics action
     */
    public TrackedRequest(int method, String url, final Map<String, String> headers,
                          String contentType, final byte[] body,
                          XmlParser<T> parser, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, String analyticsAction) {
        super(method, url, errorListener);

        this.headers = headers;
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put("User-Agent", UserAgentConfig.USER_AGENT);
        this.contentType = contentType;
        this.body = body;
        this.listener = listener;
        this.parser = parser;
        this.analyticsAction = analyticsAction;

        setShouldCache(true);
        setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1.0F));
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers != null ? this.headers : super.getHeaders();
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        return this.body != null ? this.body : super.getBody();
    }

    @Override
    public final String getBodyContentType() {
        return this.contentType != null ? this.contentType : super.getBodyContentType();
    }

    @Override
    protected final void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        boolean success = true;
        Response<T> result;

        try {
            result = Response.success(parser != null ? parser.parse(response.data, HttpHeaderParser.parseCharset(response.headers)) : null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            success = false;
            result = Response.error(new VolleyError(e.getMessage()));
        } finally {
            if (AppInitializer.context != null) {
                Services.analytics().trackTiming(AnalyticsManager.Category.NETWORK, analyticsAction, success ?
                        AnalyticsManager.Label.SUCCESS : AnalyticsManager.Label.ERROR, response.networkTimeMs);
            }
        }

        return result;
    }
}
