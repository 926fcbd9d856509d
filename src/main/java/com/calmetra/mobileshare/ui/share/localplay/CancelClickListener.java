/*
 * Negative-button handler of the manual pairing dialog, which cancels it and calls finishSharing
 * to track analytics, release the session and box, and finish the activity.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final LocalShareActivity activity;

    CancelClickListener(final LocalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finishSharing();
    }
}
