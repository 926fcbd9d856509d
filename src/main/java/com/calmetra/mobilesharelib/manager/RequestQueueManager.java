/*
 * Tags a Volley request and adds it to the queue held by the shared RequestQueueManagerHolder
 * instance.
 */
package com.calmetra.mobilesharelib.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class RequestQueueManager {

    /**
     * The request queue, set by AppInitializer: a StandardProvider or a MutualAuthProvider.
     */
    public RequestQueue requestQueue;

    RequestQueueManager() {
    }

    public static <T> void addRequest(String tag, Request<T> request) {
        // A null or empty tag falls back to the class name; requestQueue must already be set, or
        // the add throws NullPointerException.
        request.setTag(TextUtils.isEmpty(tag) ? "RequestQueueManager" : tag);
        Object[] array = new Object[] {
                tag, request.getUrl()
        };
        RequestQueueManagerHolder.INSTANCE.requestQueue.add(request);
    }
}
