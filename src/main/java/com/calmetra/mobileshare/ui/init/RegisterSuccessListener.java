/*
 * Handles a completed registration: it records that a re-registration has happened and starts the
 * configuration check task, the same next step that follows a valid token.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.util.Preferences;

final class RegisterSuccessListener implements Response.Listener {
    final SplashScreenActivity activity;
    final long startTime;

    RegisterSuccessListener(SplashScreenActivity splashActivity, long time) {
        activity = splashActivity;
        startTime = time;
    }

    @Override
    public final void onResponse(Object response) {
        String token = (String) response;
        // This flag stops checkToken from re-registering again on devices with an empty serial.
        Preferences.setBoolean("key_already_re_registered_once", true);
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = token;
        activity.startConfigCheck();
    }
}
