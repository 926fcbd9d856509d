/*
 * Implements LocalPlayListener for the local share activity, taking a Boolean result on success
 * and an error string on failure.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.companionlib.model.LocalPlayListener;

final class LocalShareLogListener implements LocalPlayListener
{
    final LocalShareActivity activity;

    LocalShareLogListener(final LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object responseData)
    {
        // A result that is not a Boolean makes this cast throw a ClassCastException.
        final Boolean success = (Boolean)responseData;
    }

    @Override
    public void onError(final String error)
    {
    }
}
