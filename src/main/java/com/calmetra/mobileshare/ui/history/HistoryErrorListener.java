/*
 * Error side of the contact-names request made for each SENT upload in HistoryFragment.onResume;
 * when a request fails, the upload's state stays as it was and nothing is reported.
 */
package com.calmetra.mobileshare.ui.history;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class HistoryErrorListener implements Response.ErrorListener {

    final HistoryFragment fragment;
    final long startTime;

    HistoryErrorListener(HistoryFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // failures are ignored
    }
}
