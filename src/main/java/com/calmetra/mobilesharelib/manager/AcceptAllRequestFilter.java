package com.calmetra.mobilesharelib.manager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * A simple request filter that accepts all requests.
 */
public final class AcceptAllRequestFilter implements RequestQueue.RequestFilter {
    /**
     * Returning true for every request makes this filter match all queued requests.
     */
    @Override
    public final boolean apply(Request<?> request) {
        return true;
    }
}
