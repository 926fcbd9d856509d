package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;

/**
 * The fetched terms are stored by the request; start-up goes on to show them if needed, as it does
 * on error (TermsErrorListener).
 */
final class TermsSuccessListener implements Response.Listener
{
    final SplashScreenActivity activity;
    final long startTime;

    TermsSuccessListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(Object response)
    {
        activity.showTermsIfNeeded();
    }
}
