/*
 * Handles the back key on the manual pairing dialog by cancelling the dialog and ending the share
 * through the activity's finishSharing.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final LocalShareActivity activity;

    BackKeyListener(final LocalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            activity.finishSharing();
        }
        // Returning false leaves the key event unconsumed.
        return false;
    }
}
