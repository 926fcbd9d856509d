/*
 * Handles a valid stored token by starting the configuration check task, the same step that
 * follows a successful registration; the response is not stored.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;

final class TokenSuccessListener implements Response.Listener {
    final SplashScreenActivity activity;
    final long startTime;

    TokenSuccessListener(SplashScreenActivity splashActivity, long time) {
        this.activity = splashActivity;
        this.startTime = time;
    }

    @Override
    public final void onResponse(Object response) {
        String token = (String)response;
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - this.startTime);
        (new Object[2])[1] = token;
        activity.startConfigCheck();
    }
}
