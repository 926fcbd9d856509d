/*
 * Handles the parsed AppUpdate reply during splash start-up. When an update is needed, it shows an
 * install dialog, and the button pressed goes back to the activity through a dialog callback.
 * Otherwise start-up moves on to fetchConfigs. A forced update gets only an install button (null
 * second label and false flag), while an optional one also gets a cancel button.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.model.AppUpdate;

import pt.vodafone.liveontv.R;

final class AppUpdateResponseListener implements Response.Listener
{
    /**
     * Time the request began, in epoch milliseconds; onResponse subtracts it from the current time
     * to get the elapsed time.
     */
    final long startTime;

    AppUpdateResponseListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(Object response)
    {
        AppUpdate update;
        long now;
        update = (AppUpdate)response;
        now = System.currentTimeMillis();
        (new Object[2])[0] = update;
        (new Object[2])[1] = Long.valueOf(now - startTime);
        // A null reply is handled like one that needs no update, so both go straight to
        // fetchConfigs.
        if(update != null && update.needsUpdate())
        {
            if(update.getType() == AppUpdate.UpdateType.FORCE)
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.splashscreen_alert_title_app_udpate), update.getMessage(), true, false, activity.getString(R.string.splashscreen_alert_button_install), null, new ForceUpdateDialogCallback(this, update));
            else
            if(update.getType() == AppUpdate.UpdateType.OPTIONAL)
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.splashscreen_alert_title_app_udpate), update.getMessage(), true, true, activity.getString(R.string.splashscreen_alert_button_install), activity.getString(R.string.common_alert_button_cancel), new OptionalUpdateDialogCallback(this, update));
        } else
        {
            activity.fetchConfigs();
        }
    }

    final SplashScreenActivity activity;
}
