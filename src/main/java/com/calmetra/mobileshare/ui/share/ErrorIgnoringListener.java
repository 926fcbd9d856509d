/*
 * Volley error listener that takes no action on failure: it computes the time elapsed since
 * startTime along with the error, but changes no activity state and shows nothing.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorIgnoringListener implements Response.ErrorListener {
    final ShareActivity activity;
    final long startTime;

    ErrorIgnoringListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        final Object[] logArgs = {System.currentTimeMillis() - this.startTime, volleyError};
    }
}
