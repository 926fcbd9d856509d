package com.calmetra.companionlib.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Abstract class for receiving notifications when the state of the search of STBs
 * on the network changes
 */
public abstract class AbstractSearchBoxReceiver extends BroadcastReceiver {

    public abstract void onBoxFound();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any action other than the box-found update are ignored, so subclasses
        // only ever see onBoxFound.
        if (intent != null) {
            if (BoxSearchService.ACTION_BOX_FOUND_UPDATE.equals(intent.getAction())) {
                onBoxFound();
            }
        }
    }
}
