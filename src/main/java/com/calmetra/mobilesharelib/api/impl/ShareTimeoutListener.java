package com.calmetra.mobilesharelib.api.impl;

import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;

/**
 * Listener used to wait for a response from the companion or a timeout. After it, the http server is
 * closed.
 */
final class ShareTimeoutListener implements LocalPlayListener {
    final ShareInviteListener owner;

    ShareTimeoutListener(ShareInviteListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object success) {}

    /**
     * An error here is read as the timeout. It reaches the listener as a success with TIMEOUT, and
     * then the http service is stopped.
     */
    @Override
    public final void onError(String errorMessage) {
        if (owner.listener != null) {
            owner.listener.onSuccess(LocalPlayState.TIMEOUT);
        }
        MediaShare.stopHttpService();
    }
}
