/*
 * Moves the splash flow on after help is fetched: it refreshes the box when on Wi-Fi, then loads
 * the whitelist. The response is ignored, and the error listener takes the same two steps.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;

final class HelpSuccessListener implements Response.Listener {
    final SplashScreenActivity activity;
    final long startTime;

    HelpSuccessListener(SplashScreenActivity splashActivity, long time) {
        activity = splashActivity;
        startTime = time;
    }

    @Override
    public final void onResponse(Object response) {
        (new Object[1])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        activity.refreshBoxOnWifi();
        activity.loadWhitelist();
    }
}
