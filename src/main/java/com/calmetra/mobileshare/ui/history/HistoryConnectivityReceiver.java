/*
 * Reacts to connectivity broadcasts while the history screen is registered for them. When the
 * network type is NOT_CONNECTED, it pushes the fragment's current upload list back into the
 * adapter so the rows are redrawn; other network types do nothing.
 */
package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobilesharelib.manager.connectivity.AbstractConnectivityServiceReceiver;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;

final class HistoryConnectivityReceiver extends AbstractConnectivityServiceReceiver {

    final HistoryFragment fragment;

    HistoryConnectivityReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConnectivityChanged(boolean isConnected, NetworkType networkType) {
        // Only the network type selects the case; isConnected is not consulted.
        switch (networkType) {
            case NOT_CONNECTED:
                // notify list adapter data set change
                if (fragment.adapter != null) {
                    fragment.adapter.updateItems(fragment.uploads);
                }
                break;
        }
    }
}
