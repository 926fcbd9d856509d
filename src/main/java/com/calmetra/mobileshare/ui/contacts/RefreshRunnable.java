/*
 * Runnable that recomputes the empty state and then notifies the adapter, but only once the
 * fragment's adapter exists; otherwise it does nothing.
 */
package com.calmetra.mobileshare.ui.contacts;

/**
 * Refreshes the empty state and the contacts list
 */
final class RefreshRunnable implements Runnable {

    private final ContactsFragment fragment;

    RefreshRunnable(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.contactsAdapter != null) {
            fragment.updateEmptyState();
            fragment.contactsAdapter.notifyDataSetChanged();
        }
    }
}
