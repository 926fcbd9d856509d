/*
 * Records on the local share activity, through its networkChanged field, that the network has
 * switched to mobile or been lost.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobilesharelib.manager.connectivity.AbstractConnectivityServiceReceiver;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;

final class LocalShareNetworkReceiver extends AbstractConnectivityServiceReceiver
{
    final LocalShareActivity activity;

    LocalShareNetworkReceiver(final LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConnectivityChanged(final boolean connected, final ConnectivityManager.NetworkType networkType)
    {
        // Only the network type is checked, not the connected flag; any other type leaves the
        // field as it is, and the field is never cleared here.
        switch (networkType) {
            case MOBILE:
            case NOT_CONNECTED:
                activity.networkChanged = true;
                break;
        }
    }
}
