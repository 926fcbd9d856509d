package com.calmetra.mobileshare.contacts;

import com.calmetra.mobilesharelib.model.Contact;

import java.util.Comparator;

/**
 * Contacts comparator for the contacts list.
 */
final class ContactNameComparator implements Comparator {

    /**
     * Contacts recycler view adapter.
     */
    final ContactsAdapter adapter;

    /**
     * Constructor.
     *
     * @param adapter Contacts recycler view adapter.
     */
    ContactNameComparator(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        final Contact first = (Contact) lhs;
        final Contact second = (Contact) rhs;
        // Compares lower-cased names, so the order ignores letter case. toLowerCase uses the
        // default locale, and a null name throws NullPointerException.
        return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
    }
}
