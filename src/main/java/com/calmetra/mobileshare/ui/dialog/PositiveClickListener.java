/*
 * Handles the Ok button: it closes the alert through AppAlertDialog.dismiss and then reports OK to
 * the shared callback, but only when a callback is registered.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final AlertDialogFragment dialog;

    PositiveClickListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppAlertDialog.dismiss();
        if (AppAlertDialog.callback != null) {
            AppAlertDialog.callback.onResult(AppAlertDialog.ButtonPressed.OK);
        }
    }
}
