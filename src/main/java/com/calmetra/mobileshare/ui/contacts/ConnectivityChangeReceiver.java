/*
 * Reacts to network type changes for the contacts screen. On Wi-Fi it asks the fragment to refresh
 * its boxes; otherwise it cancels requests, stops the box search and empties the list.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.connectivity.AbstractConnectivityServiceReceiver;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;

import java.util.ArrayList;

/**
 * Receiver for receiving the connectivity status.
 */
final class ConnectivityChangeReceiver extends AbstractConnectivityServiceReceiver {
    //
    // Members.
    //

    final ContactsFragment contacts;

    ConnectivityChangeReceiver(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onConnectivityChanged(final boolean isLogicalNetwork, final NetworkType networkType) {
        // Any type other than WIFI takes the default path; isLogicalNetwork is not consulted.
        switch (networkType) {
        case WIFI:
            contacts.refreshBoxes();
            break;
                
        default:
            Services.cancelAllRequests();
            // Make sure box manager is no longer searching
            Services.box().stopSearching();
            // An empty list is applied, not null, so the fragment always receives a list.
            ContactsFragment.applyBoxes(contacts, new ArrayList<Box>());
            break;
        }
    }
}
