package com.calmetra.mobilesharelib.manager.checkaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that should receive broadcast events from the {@link CheckAccountService}.
 */
public abstract class AbstractCheckAccountServiceReceiver extends BroadcastReceiver {

    /**
     * Only the check account status action triggers the callback. A null intent or any other
     * action is ignored. The broadcast carries no extras; the state is stored under
     * key_user_account_state before it is sent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.calmetra.mobileshare.broadcast.action.ACTION_CHECK_ACCOUNT_STATUS".equals(action)) {
                onCheckAccountStatus();
            }
        }
    }

    /**
     * Callback for the check account status broadcast.
     */
    public abstract void onCheckAccountStatus();
}
