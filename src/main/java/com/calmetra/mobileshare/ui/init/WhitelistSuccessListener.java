package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;

/**
 * The response body is ignored. WhitelistErrorListener makes the same call, so both outcomes continue
 * the same way.
 */
final class WhitelistSuccessListener implements Response.Listener
{
    final long startTime;

    WhitelistSuccessListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(Object response)
    {
        (new Object[1])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        activity.checkToken();
    }

    final SplashScreenActivity activity;
}
