/*
 * Reacts to the local play state reported for a share: FAILED and TIMEOUT either reopen manual
 * pairing or report a failed share, depending on the flag given at construction.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.companionlib.model.LocalPlayListener;

final class LocalShareStateListener implements LocalPlayListener
{
    final LocalShareActivity activity;
    final boolean stopOnFailure;

    LocalShareStateListener(final LocalShareActivity activity, final boolean stopOnFailure)
    {
        this.activity = activity;
        this.stopOnFailure = stopOnFailure;
    }

    @Override
    public void onSuccess(final Object responseData)
    {
        final LocalPlayState state = (LocalPlayState)responseData;
        switch (state) {
            case FAILED:
            case TIMEOUT:
                // With stopOnFailure the pairing dialog is shown through runOnUiThread; otherwise
                // onShareFailed runs on whichever thread delivered the result.
                if (stopOnFailure) {
                    activity.runOnUiThread(new LocalShareStateUiRunnable(this));
                } else {
                    activity.onShareFailed();
                }
                break;
        }
    }

    @Override
    public void onError(final String error)
    {
        activity.onShareFailed();
    }
}
