package com.calmetra.mobilesharelib.api.impl;

import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.pair.PairingManager;

/**
 * Listener for the local share preparation. On success it either opens the share on the local
 * companion or requests pairing; on error it notifies the listener and stops the http service.
 */
final class ShareInviteListener implements LocalPlayListener {
    final CompanionController service;
    final boolean useLocalCompanion;
    final String shareId;
    final Box box;
    final LocalPlayListener listener;
    final String pairKey;

    ShareInviteListener(CompanionController service, boolean useLocalCompanion, String shareId,
            Box box, LocalPlayListener listener, String pairKey) {
        this.service = service;
        this.useLocalCompanion = useLocalCompanion;
        this.shareId = shareId;
        this.box = box;
        this.listener = listener;
        this.pairKey = pairKey;
    }

    @Override
    public final void onSuccess(Object data) {
        // Local companion: the share url is opened directly. Otherwise pairing is requested with
        // the pair key, and the timeout listener waits for the end of that exchange.
        if (useLocalCompanion) {
            MediaShare.openShareUrl(shareId, box, new ShareAcceptListener(this));
        } else {
            PairingManager.requestPairing(pairKey, box, shareId, new ShareTimeoutListener(this));
        }
    }

    @Override
    public final void onError(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
        // The http service is stopped on error whether or not a listener is set. The success path
        // leaves it running.
        MediaShare.stopHttpService();
    }
}
