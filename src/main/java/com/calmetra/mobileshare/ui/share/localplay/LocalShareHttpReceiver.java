/*
 * Passes events from the HTTP server receiver to the local share activity: a file-change request
 * moves the pager, acceptance starts sharing, and a timeout falls back to manual pairing.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobileshare.receivers.AbstractHTTPServerReceiver;
import com.calmetra.mobileshare.ui.components.models.ShareLifecycleState;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;

final class LocalShareHttpReceiver extends AbstractHTTPServerReceiver
{
    final LocalShareActivity activity;

    LocalShareHttpReceiver(final LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGotoFile(final int index)
    {
        activity.onPageSelected(index);
    }

    @Override
    public void onAccepted()
    {
        // The state becomes SHARING even when the pager is not yet set; only the UI steps below
        // wait for the pager.
        activity.state = ShareLifecycleState.SHARING;
        if (activity.pager != null) {
            AppAlertDialog.dismissAll();
            activity.startPlayback();
            if (activity.pairDialog != null) {
                activity.pairDialog.dismiss();
                activity.pairDialog = null;
            }
        }
    }

    @Override
    public void onTimeout()
    {
        activity.showManualPairDialog();
    }
}
