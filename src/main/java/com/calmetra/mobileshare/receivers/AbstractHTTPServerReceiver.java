/*
 * Turns HTTP server event broadcasts into calls on three abstract hooks that subclasses implement.
 * onReceive checks the action string, reads a LocalPlayState from the extras and dispatches on it.
 * A null intent, a different action, missing extras or a missing state are all ignored without any
 * call.
 */
package com.calmetra.mobileshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;

/**
 * {@link BroadcastReceiver} that should be extended classes that need to
 * consume http server actions and execute some code based on that action.
 */
public abstract class AbstractHTTPServerReceiver extends BroadcastReceiver {
    public abstract void onAccepted();
    public abstract void onTimeout();
    public abstract void onGotoFile(int fileIndex);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ((intent != null) && "com.calmetra.companionlib.broadcast.action.HTTP_SERVER_EVENT".equals(intent.getAction())) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The state is read with an unchecked cast, so an extra of another type under this
                // key throws ClassCastException inside onReceive.
                final LocalPlayState action = (LocalPlayState)bundle.get("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_ACTION");

                if (action != null) {
                    switch (action) {
                        case TIMEOUT:
                            onTimeout();
                            break;
                        
                        case ACCEPTED:
                            onAccepted();
                            break;
                            
                        case GOTO_FILE:
                            // getInt returns 0 when the file index extra is absent, so a missing
                            // index is reported as index 0.
                            onGotoFile(bundle.getInt("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_GOTO_FILE"));
                            break;
                            
                        default:
                            break;
                    }
                }   
            }
        }
    }

}
