/*
 * Listener wrapper that passes a Boolean result and error messages through to an optional inner
 * listener.
 */
package com.calmetra.companionlib.share;

import com.calmetra.companionlib.model.LocalPlayListener;

final class ShareResultForwarder implements LocalPlayListener {

    final LocalPlayListener listener;

    ShareResultForwarder(LocalPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // Unboxes the result, so a null or non-Boolean result throws here.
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
        // Errors pass through unchanged, unlike ShareStartListener, which turns them into
        // onSuccess(false).
        if(listener != null) {
            listener.onError(message);
        }
    }

}
