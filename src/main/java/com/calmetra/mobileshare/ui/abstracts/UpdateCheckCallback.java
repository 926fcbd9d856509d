package com.calmetra.mobileshare.ui.abstracts;

import com.android.volley.Response;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.model.AppUpdate.UpdateType;

import pt.vodafone.liveontv.R;

/**
 * Callback for check for application update from server side.
 */
final class UpdateCheckCallback implements Response.Listener {

    /**
     * Wrapper of the abstract action bar activity.
     */
    final AbstractActionBarActivity activity;

    /**
     * The server call's start time milliseconds.
     */
    final long timestamp;

    /**
     * Update check callback constructor.
     *
     * @param activity  Abstract action bar activity.
     * @param timestamp Server call's start time in milliseconds.
     */
    UpdateCheckCallback(final AbstractActionBarActivity activity, final long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResponse(final Object response) {
        // A null response, or one that does not need an update, shows nothing. FORCE shows only an
        // install button. OPTIONAL also shows a cancel button. Any other type is ignored.
        final AppUpdate appUpdate = (AppUpdate) response;

        if (appUpdate != null && appUpdate.needsUpdate()) {
            if (appUpdate.getType() == UpdateType.FORCE) {
                // Passing no negative label leaves install as the only choice; the dialog callback
                // finishes the activity on any other result.
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.splashscreen_alert_title_app_udpate),
                        appUpdate.getMessage(), true, false,
                        activity.getString(R.string.splashscreen_alert_button_install), null,
                        new ForceUpdateDialogCallback(this, appUpdate));
            } else if (appUpdate.getType() == UpdateType.OPTIONAL) {
                AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.splashscreen_alert_title_app_udpate),
                        appUpdate.getMessage(), true, true,
                        activity.getString(R.string.splashscreen_alert_button_install),
                        activity.getString(R.string.common_alert_button_cancel),
                        new OptionalUpdateDialogCallback(this, appUpdate));
            }
        }
    }
}
