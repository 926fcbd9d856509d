package com.calmetra.mobilesharelib.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calmetra.mobilesharelib.manager.network.ShareRequestQueue;

public final class RequestQueueManager {

    public ShareRequestQueue requestQueue;

    RequestQueueManager() {
    }

    /**
     * A null or empty tag is replaced by "RequestQueueManager". requestQueue on the shared
     * instance must be assigned before any call.
     */
    public static <T> void addRequest(String tag, Request<T> request) {
        request.l_2 = TextUtils.isEmpty(tag) ? "RequestQueueManager" : tag;
        Object[] array = new Object[] {
                tag, request.a()
        };
        RequestQueueManagerHolder.INSTANCE.requestQueue.add(request);
    }
}
