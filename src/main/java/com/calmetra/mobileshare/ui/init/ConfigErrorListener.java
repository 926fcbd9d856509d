/*
 * Handles a failed config request by going on to fetchTerms, the same step ConfigSuccessListener
 * takes, so a config failure does not halt start-up whatever the error is.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ConfigErrorListener implements Response.ErrorListener
{
    final long startTime;

    ConfigErrorListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        activity.fetchTerms();
    }

    final SplashScreenActivity activity;
}
