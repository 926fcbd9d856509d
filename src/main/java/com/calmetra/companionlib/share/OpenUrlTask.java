/*
 * Runnable that looks up the paired companion for a box and sends it an open-URL command,
 * reporting the outcome to an optional listener.
 */
package com.calmetra.companionlib.share;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.sdk.HttpCompanion;

final class OpenUrlTask implements Runnable {

    final String url;
    final Box box;
    final LocalPlayListener listener;

    OpenUrlTask(String url, Box box, LocalPlayListener listener) {
        this.url = url;
        this.box = box;
        this.listener = listener;
    }

    @Override
    public void run() {
        (new Object[1])[0] = url;

        // Box must be non-null; MediaShare.openUrlInBackground only starts this after checking box
        // and hostname.
        HttpCompanion httpCompanion = PairingManager.getCompanion(box.getHostname());
        if(httpCompanion != null) {
            boolean commandSent = httpCompanion.sendOpenURLCmd(url);

            if(listener != null) {
                // Called with false as well, when the command was not sent.
                listener.onSuccess(commandSent);
            }

        } else if(listener != null) {
            // A missing companion is reported as an error rather than a false success.
            listener.onError("HttpCompanion is null.");
        }
    }

}
