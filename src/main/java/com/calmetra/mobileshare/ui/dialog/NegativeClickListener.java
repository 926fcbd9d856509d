/*
 * Handles the Cancel button: it closes the alert through AppAlertDialog.dismiss and then reports
 * CANCEL to the shared callback, but only when a callback is registered.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final AlertDialogFragment dialog;

    NegativeClickListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppAlertDialog.dismiss();
        if (AppAlertDialog.callback != null) {
            AppAlertDialog.callback.onResult(AppAlertDialog.ButtonPressed.CANCEL);
        }
    }
}
