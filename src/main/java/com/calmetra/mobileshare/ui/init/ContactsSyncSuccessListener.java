/*
 * Handles the contacts sync reply. A null map counts as a failure: the stored contacts version is
 * cleared, a generic error dialog is shown and a failure event is tracked. A non-null map goes to
 * a fresh SyncContactsTask, and a success event is tracked with the number of contacts that were
 * selected.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.HashMap;
import java.util.Map;

import pt.vodafone.liveontv.R;

final class ContactsSyncSuccessListener implements Response.Listener
{
    final long startTime;
    /**
     * Contacts chosen before the sync; only its size is used, and null counts as zero.
     */
    final Map selectedContacts;

    ContactsSyncSuccessListener(SplashScreenActivity activity, long startTime, Map selectedContacts)
    {
        this.activity = activity;
        this.startTime = startTime;
        this.selectedContacts = selectedContacts;
    }

    @Override
    public final void onResponse(Object response)
    {
        Map map = (Map)response;
        if(map == null)
        {
            Preferences.setString("key_last_contacts_version", null);
            AppAlertDialog.show(activity.getSupportFragmentManager(), activity.getString(R.string.common_alert_title_error), ErrorMessages.getErrorMessage(null, activity.getApplicationContext(), "SplashScreenActivity"), activity.errorDialogListener);
            activity.services.trackEvent(activity.getString(R.string.analytics_category_contacts), activity.getString(R.string.analytics_action_sync), activity.getString(R.string.analytics_label_fail));
            return;
        } else
        {
            long now = System.currentTimeMillis();
            Object logArgs[] = {Long.valueOf(now - startTime), map};
            // The previous task is handed to cancelTasks before the field is overwritten, because
            // storing the new task drops the only reference the activity has to the old one.
            SplashScreenActivity.cancelTasks(activity.syncContactsTask);
            activity.syncContactsTask = new SyncContactsTask(activity, (byte)0);
            activity.syncContactsTask.execute(new Map[] {
                map
            });
            HashMap dimensions = new HashMap();
            AnalyticsManager.CustomDimension dimension = AnalyticsManager.CustomDimension.SELECTED_CONTACTS;
            int i;
            // The dimension is "0" when no selected contacts were passed in. Otherwise it is the
            // number of selected contacts.
            if(selectedContacts != null)
                i = selectedContacts.size();
            else
                i = 0;
            // For example, three selected contacts give the string "3" as the SELECTED_CONTACTS
            // value.
            dimensions.put(dimension, String.valueOf(i));
            activity.services.trackEvent(activity.getString(R.string.analytics_category_contacts), activity.getString(R.string.analytics_action_sync), activity.getString(R.string.analytics_label_success), dimensions);
            return;
        }
    }

    final SplashScreenActivity activity;
}
