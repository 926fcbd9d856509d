package com.calmetra.mobileshare.ui.contacts;

import android.text.TextUtils;
import android.view.View;

/**
 * Immutable {@link View.OnFocusChangeListener} for
 * {@link ContactsFragment#searchView}.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {
    //
    // Members.
    //

    final ContactsFragment contacts;

    SearchFocusListener(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The search stays active without focus while a query is entered.
        final boolean searching = hasFocus || !TextUtils.isEmpty(contacts.searchQuery);

        ContactsFragment.setToolbarLogoVisibility(contacts, searching ? View.GONE : View.VISIBLE);

        // Collapse the search view if the user loses focus and the query is empty
        if (!searching && TextUtils.isEmpty(contacts.searchQuery)) {
            // Reached only when focus is lost with an empty query.
            contacts.searchView.setIconified(true);
        }
    }
}
