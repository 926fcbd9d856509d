/*
 * Turns a back-key press on the alert into a dismissal through AppAlertDialog, followed by a BACK
 * result on the shared callback if one is set. It then returns false, so the key event is not
 * reported as consumed.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final AlertDialogFragment dialog;

    BackKeyListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppAlertDialog.dismiss();
            if (AppAlertDialog.callback != null) {
                AppAlertDialog.callback.onResult(AppAlertDialog.ButtonPressed.BACK);
            }
        }
        return false;
    }
}
