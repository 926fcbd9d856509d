/*
 * Handles the result of an alert dialog shown during local sharing, ending the share when the user
 * cancels the dialog or backs out of it.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class LocalShareDialogCallback extends ResultCallback
{
    final LocalShareActivity activity;

    LocalShareDialogCallback(final LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(final Object result)
    {
        // Any other ButtonPressed value falls through the switch and leaves sharing running.
        final AppAlertDialog.ButtonPressed resultCode = (AppAlertDialog.ButtonPressed)result;
        switch (resultCode) {
            case CANCEL:
            case BACK:
                activity.finishSharing();
                break;

        }
    }
}
