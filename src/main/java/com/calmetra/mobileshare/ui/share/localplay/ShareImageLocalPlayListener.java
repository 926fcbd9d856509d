/*
 * Handles the result of starting local play for the image share activity: the progress dialog is
 * dismissed in both outcomes, then a true result starts sharing on the UI thread and anything else
 * reports failure.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.companionlib.model.LocalPlayListener;

final class ShareImageLocalPlayListener implements LocalPlayListener
{
    final ShareImageActivity activity;

    ShareImageLocalPlayListener(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object responseData)
    {
        final Boolean success = (Boolean)responseData;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (success) {
            // startSharing(true) is posted through runOnUiThread rather than called directly.
            activity.runOnUiThread(new ShareImageStartRunnable(this));
        } else {
            activity.onShareFailed();
        }
    }

    @Override
    public void onError(String error)
    {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.onShareFailed();
    }
}
