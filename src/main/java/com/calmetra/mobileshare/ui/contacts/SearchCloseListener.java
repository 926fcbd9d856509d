/*
 * When the search view closes, it records an analytics event, cancels any pending search, clears
 * the query and rebuilds the full sectioned list before refreshing the empty state.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.widget.SearchView;

import pt.vodafone.liveontv.R;

/**
 * Clears the search and restores the full contacts list when the search view closes
 */
final class SearchCloseListener implements SearchView.OnCloseListener {

    private final ContactsFragment fragment;

    SearchCloseListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        // log analytics
        fragment.services.trackEvent(fragment.getString(R.string.analytics_category_contacts),
                fragment.getString(R.string.analytics_action_search), null);
        // Removing pendingRunnable first stops a run queued by a query change from firing after
        // the query has been cleared.
        fragment.removeFromHandler(fragment.pendingRunnable);
        fragment.searchQuery = null;
        fragment.refreshSections();
        // The query was set to null before refreshSections, so the sections are rebuilt unfiltered
        // before the main adapter is put back on the list.
        fragment.contactsList.setAdapter(fragment.contactsAdapter);
        fragment.contactsAdapter.notifyDataSetChanged();
        fragment.updateEmptyState();
        // Returning false lets the SearchView carry out its default close behaviour.
        return false;
    }
}
