/*
 * Handles a failed contacts sync: it records a failure analytics event, clears the stored last
 * contacts version, then shows an error dialog. Two specific 400 replies get their own message.
 * Every other failure, including one with no network response, gets the generic text from
 * ErrorMessages with errorDialogListener.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

final class ContactsSyncErrorListener implements Response.ErrorListener
{
    final long startTime;

    ContactsSyncErrorListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        (new Object[2])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[2])[1] = error;
        activity.services.trackEvent(activity.getString(R.string.analytics_category_contacts), activity.getString(R.string.analytics_action_sync), activity.getString(R.string.analytics_label_fail));
        // Runs before any dialog is shown, so the saved version is cleared whether or not a
        // special case matches.
        Preferences.setString("key_last_contacts_version", null);
        if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 400)
        {
            // The whole body is decoded with the platform default charset and must match exactly,
            // so a body with extra whitespace or fields falls through to the generic dialog.
            String s = new String(error.networkResponse.data);
            if("INVALID_CONTACT_SYNC_TIMEFRAME".equals(s))
            {
                Crashlytics.logException(error);
                // Only the timeframe case uses updateDialogListener. Each special case returns
                // early so the generic dialog below is not shown as well.
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.common_alert_title_error), activity.getString(R.string.connection_error_message_400_contacts_timeframe_exceeded), activity.updateDialogListener);
                return;
            }
            if("CONTACTS_SYNC_LIMIT_EXCEEDED".equals(s))
            {
                Crashlytics.logException(error);
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.common_alert_title_error), activity.getString(R.string.connection_error_message_400_contacts_limit_exceeded), activity.errorDialogListener);
                return;
            }
        }
        AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.common_alert_title_error), ErrorMessages.getErrorMessage(error, activity.getApplicationContext(), "SplashScreenActivity"), activity.errorDialogListener);
    }

    final SplashScreenActivity activity;
}
