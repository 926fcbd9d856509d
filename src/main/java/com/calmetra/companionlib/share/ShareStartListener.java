package com.calmetra.companionlib.share;

import com.calmetra.companionlib.model.LocalPlayListener;

/**
 * Turns the check result into onSuccess(true/false); errors also become onSuccess(false), so the
 * wrapped listener never gets onError.
 */
final class ShareStartListener implements LocalPlayListener {

    final LocalPlayListener listener;

    ShareStartListener(LocalPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a non-null Boolean, or the cast or unboxing throws.
        if((Boolean) result) {
            if(listener != null) {
                listener.onSuccess(true);
            }

        } else {
            if(listener != null) {
                listener.onSuccess(false);
            }
        }
    }

    @Override
    public void onError(String message) {
        (new Object[1])[0] = message;

        if(listener != null) {
            listener.onSuccess(false);
        }
    }

}
