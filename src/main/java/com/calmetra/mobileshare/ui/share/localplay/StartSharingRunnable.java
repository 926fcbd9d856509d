/*
 * Runs on the UI thread after pairing succeeds and calls startSharing with autoPair false.
 */
package com.calmetra.mobileshare.ui.share.localplay;

final class StartSharingRunnable implements Runnable {

    final PairingListener pairingListener;

    StartSharingRunnable(final PairingListener pairingListener) {
        this.pairingListener = pairingListener;
    }

    @Override
    public final void run() {
        pairingListener.activity.startSharing(false);
    }

}
