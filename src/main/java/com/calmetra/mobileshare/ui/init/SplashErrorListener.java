/*
 * Handles a failed request by going on to fetchConfigs, the same step AppUpdateResponseListener
 * takes when no update is needed. Start-up therefore carries on whatever the error is.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SplashErrorListener implements Response.ErrorListener
{
    final long startTime;

    SplashErrorListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        (new Object[2])[0] = error;
        (new Object[2])[1] = Long.valueOf(System.currentTimeMillis() - startTime);
        activity.fetchConfigs();
    }

    final SplashScreenActivity activity;
}
