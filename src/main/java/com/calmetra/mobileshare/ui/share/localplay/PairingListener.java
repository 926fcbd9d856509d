package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.companionlib.model.LocalPlayListener;

final class PairingListener implements LocalPlayListener {

    final LocalShareActivity activity;

    PairingListener(final LocalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        // data must be a non-null Boolean, because a null would fail unboxing in the if below.
        Boolean success = (Boolean) data;
        Object[] params = new Object[1];
        params[0] = success;

        // Start the sharing process once we have paired with the STB
        if (success) {
            // Both outcomes switch to the UI thread because they show dialogs or toasts.
            activity.runOnUiThread(new StartSharingRunnable(this));
        } else {
            // Was wrong key, so display wrong key toast and display manual
            // pair dialog again
            activity.runOnUiThread(new WrongKeyRunnable(this));
        }
    }

    @Override
    public final void onError(String message) {
        Object[] params2 = new Object[1];
        params2[0] = message;
        // The message is not shown. The share is marked failed and the generic error appears.
        activity.onShareFailed();
    }

}
