/*
 * Volley success listener that ignores the response body and only computes the time elapsed since
 * the startTime given when the request was made.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;

final class TimingListener implements Response.Listener {
    final ShareActivity activity;
    final long startTime;

    TimingListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(final Object response) {
        (new Object[1])[0] = System.currentTimeMillis() - this.startTime;
    }
}
