/*
 * Turns connectivity status broadcasts from ConnectivityManager into a typed onConnectivityChanged
 * call for subclasses. ConnectivityManager sends one only when the connected flag or the network
 * type changes.
 */
package com.calmetra.mobilesharelib.manager.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receiver that should receive broadcast events from the {@link com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager}.
 */
public abstract class AbstractConnectivityServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS".equals(action)) {
                Bundle extras = intent.getExtras();
                // Broadcasts with no extras are ignored; a missing connected flag defaults to
                // true.
                if (extras != null) {
                    boolean connected = intent.getBooleanExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_CONNECTED", true);
                    // fromString maps a missing or unknown type name to NOT_CONNECTED.
                    ConnectivityManager.NetworkType type = ConnectivityManager.NetworkType.fromString(
                            intent.getStringExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_TYPE"));
                    onConnectivityChanged(connected, type);
                }
            }
        }
    }

    /**
     * Called when a connectivity status broadcast is received.
     */
    public abstract void onConnectivityChanged(boolean connected, ConnectivityManager.NetworkType type);
}
