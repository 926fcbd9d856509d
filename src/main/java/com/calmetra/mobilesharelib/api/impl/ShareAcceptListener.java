/*
 * Maps the companion's reply to opening a share onto the owning ShareInviteListener's listener:
 * true becomes ACCEPTED, while false, null or an error all become onError with a null message.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;

/**
 * Listener used to wait for response of the local share.
 */
final class ShareAcceptListener implements LocalPlayListener {
    final ShareInviteListener owner;

    ShareAcceptListener(ShareInviteListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object success) {
        Boolean accepted = (Boolean) success;
        if (owner.listener != null) {
            if (accepted != null && accepted) {
                owner.listener.onSuccess(LocalPlayState.ACCEPTED);
            } else {
                // A refusal is reported as an error, not as a separate state.
                owner.listener.onError(null);
            }
        }
    }

    @Override
    public final void onError(String errorMessage) {
        if (owner.listener != null) {
            owner.listener.onError(null);
        }
    }
}
