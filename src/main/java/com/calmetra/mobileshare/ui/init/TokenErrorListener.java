/*
 * Handles a failed token validation in the splash flow: a rejected token is replaced by
 * registering again, and other errors end at an alert.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

final class TokenErrorListener implements Response.ErrorListener {
    final SplashScreenActivity activity;
    final long startTime;

    TokenErrorListener(SplashScreenActivity splashActivity, long time) {
        activity = splashActivity;
        startTime = time;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        // Only an HTTP 400 reply triggers re-registration, which keeps the stored name and photo
        // but drops the token. Any other failure, including one with no network response, shows
        // the error alert handled by errorDialogListener.
        if (error != null && error.networkResponse != null && error.networkResponse
                .statusCode == 400) {
            activity.reRegisterAccount();
        } else {
            AppAlertDialog.showAlert(activity.getSupportFragmentManager(),
                    activity.getString(R.string.common_alert_title_error),
                    ErrorMessages.getErrorMessage(error, activity.getApplicationContext(),
                            "SplashScreenActivity"), activity.errorDialogListener);
        }
    }
}
