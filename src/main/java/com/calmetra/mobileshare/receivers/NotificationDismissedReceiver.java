/*
 * When a CLEAR_NOTIFICATION broadcast arrives, it asks UploadNotifications to clear its completed
 * upload notifications. Any other action or a null intent does nothing, and the context argument
 * is not used.
 */
package com.calmetra.mobileshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmetra.mobileshare.upload.UploadNotifications;

/**
 * Clears the upload notifications
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent data) {

        if (data != null && "com.calmetra.mobileshare.intent.action.CLEAR_NOTIFICATION".equals(data.getAction())) {
            UploadNotifications.clearCompletedNotifications();
        }

    }
}
