/*
 * Runnable that sends an event URL to the paired companion of a box and passes the send result to
 * an optional listener.
 */
package com.calmetra.companionlib.share;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.pair.PairingManager;
import com.calmetra.companionlib.sdk.HttpCompanion;

final class SendEventTask implements Runnable {

    final Box box;
    final String url;
    final LocalPlayListener listener;

    SendEventTask(Box box, String url, LocalPlayListener listener) {
        this.box = box;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpCompanion httpCompanion = PairingManager.getCompanion(box.getHostname());
        // When no companion is found, nothing is reported; OpenUrlTask calls onError in that case.
        if(httpCompanion != null) {
            boolean commandSent = httpCompanion.sendEvent(url);
            (new Object[1])[0] = commandSent;

            if(listener != null) {
                // Receives false when the event command was not sent.
                listener.onSuccess(commandSent);
            }
        }
    }

}
