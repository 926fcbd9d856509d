/*
 * Runs on the UI thread when the box rejects the pairing key. It shows the wrong-key toast and
 * then reopens the manual pairing dialog for another try.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobileshare.ui.dialog.Toaster;

import pt.vodafone.liveontv.R;

final class WrongKeyRunnable implements Runnable {

    final PairingListener pairingListener;

    WrongKeyRunnable(final PairingListener pairingListener) {
        this.pairingListener = pairingListener;
    }

    @Override
    public final void run() {
        Toaster.showWithDuration(pairingListener.activity.getApplicationContext(),
                pairingListener.activity.getString(R.string.localplay_share_dialog_text_wrong_key), 0);
        pairingListener.activity.showManualPairDialog();
    }

}
