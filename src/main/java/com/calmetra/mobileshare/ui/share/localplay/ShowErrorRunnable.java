/*
 * Shows the share-failed error dialog with a single close button and reports the button press to
 * the activity's dialogListener. onShareFailed posts it through runOnUiThread, so the dialog is
 * shown on the UI thread even when the failure comes from a background callback.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;

import pt.vodafone.liveontv.R;

final class ShowErrorRunnable implements Runnable {

    final LocalShareActivity activity;

    ShowErrorRunnable(final LocalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Let the user know the share failed
        AppAlertDialog.showDialog(activity.getSupportFragmentManager(),
                activity.getString(R.string.common_alert_title_error),
                activity.getString(R.string.localplay_share_dialog_text_error_sharing),
                false, true, null, activity.getString(R.string.common_alert_button_close),
                activity.dialogListener);
    }

}
