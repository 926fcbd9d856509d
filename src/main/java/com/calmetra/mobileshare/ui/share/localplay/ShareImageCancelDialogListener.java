/*
 * Handles a cancel button on the image share activity's dialog: the dialog is cancelled first,
 * then sharing is ended.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.DialogInterface;

final class ShareImageCancelDialogListener implements DialogInterface.OnClickListener
{
    final ShareImageActivity activity;

    ShareImageCancelDialogListener(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
        activity.finishSharing();
    }
}
