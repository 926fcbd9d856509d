/*
 * Volley request that sends caller-supplied headers, body and content type, falling back to
 * Volley's defaults for any that are null, and hands the parsed result to the success listener.
 * Failures during parsing go to the error listener instead.
 */
package com.calmetra.companionlib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public final class CompanionRequest<T> extends Request<T> {

	private final Response.Listener<T> listener;
	private final Map<String, String> headers;
	private final byte[] body;
	private final String bodyContentType;

	private final com.calmetra.companionlib.parser.XmlResponseParser<T> parser;

	public CompanionRequest(String url, Map<String, String> headers, String bodyContentType, byte[] body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Method code 1 is Volley's Request.Method.POST, so every request built here is sent as a
		// POST.
		super(1, url, errorListener);

		this.headers = headers;
		this.bodyContentType = bodyContentType;
		this.body = body;

		this.listener = listener;
		// The parser is always null here, so parseNetworkResponse delivers a null result.
		this.parser = null;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map means Volley's default headers are used instead.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return body != null ? body : super.getBody();
	}

	@Override
	public String getBodyContentType() {
		return bodyContentType != null ? bodyContentType : super.getBodyContentType();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			T parsedResponse = null;

			// With no parser, the response body is ignored and the success carries null.
			if(parser != null) {
				HttpHeaderParser.parseCharset(response.headers);
				parsedResponse = parser.parse();
			}

			// Cache entry is derived from the response's HTTP cache headers.
			return Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));

		} catch(Exception e) {
			// Any exception is turned into a VolleyError carrying only its message.
			return Response.error(new VolleyError(e.getMessage()));
		}
	}
}
