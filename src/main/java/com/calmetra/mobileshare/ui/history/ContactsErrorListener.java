package com.calmetra.mobileshare.ui.history;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On error the names list stays as it was, empty unless an earlier response filled it, and the
 * contacts show without received names.
 */
final class ContactsErrorListener implements Response.ErrorListener
{
    final ShareHistoryDetailsFragment fragment;
    final long startTime;

    ContactsErrorListener( ShareHistoryDetailsFragment fragment, long startTime )
    {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     *
     * @param error The {@link VolleyError} object passed from the request
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        // compute response time
        final long elapsedTime = System.currentTimeMillis() - this.startTime;
    }

}
