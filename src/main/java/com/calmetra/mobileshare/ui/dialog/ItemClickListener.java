/*
 * Receives taps on rows of a plain item list and passes the zero-based row index to
 * AppAlertDialog.onItemSelected.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.content.DialogInterface;

final class ItemClickListener implements DialogInterface.OnClickListener {

    final AlertDialogFragment dialog;

    ItemClickListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppAlertDialog.onItemSelected(which);
    }
}
