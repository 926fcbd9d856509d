/*
 * Pushes the found boxes into the contacts fragment each time the box search reports a result.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.search.AbstractSearchBoxReceiver;
import com.calmetra.companionlib.search.BoxManager;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;
import com.calmetra.mobilesharelib.util.ActivityTracker;

import java.util.ArrayList;

/**
 * Receiver for receiving the searched box list
 */
final class SearchBoxesReceiver extends AbstractSearchBoxReceiver {
    //
    // Members.
    //

    final ContactsFragment contacts;

    SearchBoxesReceiver(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onBoxFound() {
        // Boxes are applied only when the app is in the foreground and the current network is
        // Wi-Fi; otherwise an empty list is applied instead.
        if (ActivityTracker.isInForeground() && (ConnectivityManager.currentNetworkType == NetworkType.WIFI)) {
            // A new list is built from the values of the shared BoxManager map, so the fragment
            // gets its own copy of the list rather than the map's live view.
            ContactsFragment.applyBoxes(contacts, new ArrayList<>(BoxManager.boxes.values()));
        } else {
            ContactsFragment.applyBoxes(contacts, new ArrayList<Box>());
        }
    }
}
