package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Every error, including null, leads to the same showTermsIfNeeded call. The error itself is never
 * inspected.
 */
final class TermsErrorListener implements Response.ErrorListener
{
    final long startTime;

    TermsErrorListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        activity.showTermsIfNeeded();
    }

    final SplashScreenActivity activity;
}
