package com.calmetra.mobileshare.ui.abstracts;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the application update check.
 */
final class UpdateErrorListener implements Response.ErrorListener {

    /**
     * Wrapper of the abstract action bar activity.
     */
    final AbstractActionBarActivity activity;

    /**
     * The server call's start time milliseconds.
     */
    final long timestamp;

    /**
     * Update listener constructor.
     *
     * @param activity  Abstract action bar activity.
     * @param timestamp Server call's start time in milliseconds.
     */
    UpdateErrorListener(final AbstractActionBarActivity activity, final long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    /**
     * Errors end the check silently. Because key_check_app_update was cleared before the request,
     * a failed check is not retried on later resumes.
     */
    @Override
    public final void onErrorResponse(final VolleyError error) {
        // Update check failures are ignored
    }
}
