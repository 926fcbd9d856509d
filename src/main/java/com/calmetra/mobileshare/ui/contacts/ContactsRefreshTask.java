package com.calmetra.mobileshare.ui.contacts;

/**
 * Immutable task that executes the search
 */
final class ContactsRefreshTask implements Runnable {
    //
    // Members.
    //

    final ContactsFragment contacts;

    ContactsRefreshTask(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    /**
     * Keeps only the fragment, so one instance can be run repeatedly, each run calling performSearch
     * once.
     */
    @Override
    public final void run() {
        ContactsFragment.performSearch(contacts);
    }
}
