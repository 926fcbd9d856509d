/*
 * Receives the recent-contacts map from a Volley request and passes its values, as a new list, to
 * the fragment's contacts adapter.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Contact;

import java.util.ArrayList;
import java.util.Map;

/**
 * Listener for recent contacts fetching response
 */
final class RecentContactsListener implements Response.Listener<Map<Integer, Contact>> {

    private final ContactsFragment fragment;

    RecentContactsListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Map<Integer, Contact> response) {
        // A null response or a missing adapter drops the update. The map keys are discarded, and
        // list order follows the map's iteration order.
        if (response != null && fragment.contactsAdapter != null) {
            new StringBuilder("Updating recent contacts | size=").append(response.size());
            fragment.contactsAdapter.setRecentContacts(new ArrayList<>(response.values()));
        }
    }
}
