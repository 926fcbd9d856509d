/*
 * Owns one shared Volley queue through RequestManagerHolder; init must run before add, or add hits
 * a null queue.
 */
package com.calmetra.companionlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.HurlStack;

public class RequestManager {

	public static final String TAG = RequestManager.class.getSimpleName();

	private RequestQueue requestQueue;

	RequestManager() {
	}

	public static void init(Context context) {
		RequestManagerHolder.manager.requestQueue = Volley.newRequestQueue(context, new HurlStack());
	}

	public static <T> void add(String tag, Request<T> request) {
		// A null or empty tag falls back to the class's simple name.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		Object[] formats = new Object[] {tag, request.getUrl()};

		RequestManagerHolder.manager.requestQueue.add(request);
	}

}
