/*
 * Permissions.showInitErrorDialog posts this task to a UI handler. It shows the
 * initialization-error dialog with retry and quit labels read from resources, and passes the
 * listener on so it receives the user's choice.
 */
package com.calmetra.mobileshare.permissions;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

import pt.vodafone.liveontv.R;

final class AlertDialogTask implements Runnable {
    final FragmentManager manager;
    final Resources resources;
    final ResultCallback listener;

    AlertDialogTask(FragmentManager manager, Resources resources, ResultCallback listener) {
        this.manager = manager;
        this.resources = resources;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The strings are resolved when the task runs on the handler's thread, not when it is
        // built.
        AppAlertDialog.show(this.manager, this.resources.getString(R.string.common_alert_title_error), this.resources.getString(R.string.permissions_error_message_app_initialization), true, true, this.resources.getString(R.string.common_toast_retry), this.resources.getString(R.string.common_toast_quit), this.listener);
    }
}
