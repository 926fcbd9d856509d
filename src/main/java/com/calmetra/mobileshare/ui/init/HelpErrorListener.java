package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class HelpErrorListener implements Response.ErrorListener {
    final SplashScreenActivity activity;
    final long startTime;

    HelpErrorListener(SplashScreenActivity splashActivity, long time) {
        activity = splashActivity;
        startTime = time;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        // Same steps as on success: a failed help fetch still refreshes the box on Wi-Fi and loads
        // the whitelist.
        activity.refreshBoxOnWifi();
        activity.loadWhitelist();
    }
}
