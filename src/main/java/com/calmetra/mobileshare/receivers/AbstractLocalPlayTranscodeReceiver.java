/*
 * Relays transcode progress broadcasts to subclasses through onTranscodeProgress. Only the
 * INPROGRESS state reaches the hook; every other TranscodeState, a null intent, another action or
 * absent extras produce no call.
 */
package com.calmetra.mobileshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calmetra.companionlib.utils.PrepareContentUtils.TranscodeState;

/**
 * {@link BroadcastReceiver} that should be extended classes that need to
 * consume LocalPlayTranscode actions and execute some code based on that action.
 */
public abstract class AbstractLocalPlayTranscodeReceiver extends BroadcastReceiver {
    public abstract void onTranscodeProgress(int progress);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ((intent != null) && "com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE".equals(intent.getAction())) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final TranscodeState action = (TranscodeState)bundle.get("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_STATUS");

                if (action != null) {
                    switch (action) {
                        case INPROGRESS:
                            // Progress is read from the intent rather than from the bundle already
                            // fetched; a missing value is reported as 0.
                            onTranscodeProgress(intent.getIntExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_PROGRESS", 0));
                            break;
                        
                        // Other states are dropped here, so subclasses never learn of any state
                        // but INPROGRESS through this receiver.
                        default:
                            break;
                    }
                }   
            }
        }
    }

}
