package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Errors take the same path as success in WhitelistSuccessListener. The error itself is never
 * inspected.
 */
final class WhitelistErrorListener implements Response.ErrorListener
{
    final long startTime;

    WhitelistErrorListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        activity.checkToken();
    }

    final SplashScreenActivity activity;
}
