/*
 * Lets the back key on the image share activity's dialog cancel the dialog and end sharing.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ShareImageKeyListener implements DialogInterface.OnKeyListener
{
    final ShareImageActivity activity;

    ShareImageKeyListener(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            activity.finishSharing();
        }
        // Returning false leaves the key event unconsumed, so normal key handling still runs.
        return false;
    }
}
