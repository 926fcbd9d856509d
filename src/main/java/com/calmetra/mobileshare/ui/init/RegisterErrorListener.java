/*
 * Handles a failed account registration in the splash flow by showing an error alert.
 * ErrorMessages builds the text from the Volley error, with the splash screen's name as context.
 * The dialog result goes to the activity's shared errorDialogListener, and no further startup step
 * is started from here.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

final class RegisterErrorListener implements Response.ErrorListener {
    final SplashScreenActivity activity;
    final long startTime;

    RegisterErrorListener(SplashScreenActivity splashActivity, long time) {
        activity = splashActivity;
        startTime = time;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        AppAlertDialog.showAlert(activity.getSupportFragmentManager(),
                activity.getString(R.string.common_alert_title_error),
                ErrorMessages.getErrorMessage(error, activity.getApplicationContext(),
                        "SplashScreenActivity"), activity.errorDialogListener);
    }
}
