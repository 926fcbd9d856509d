/*
 * Orders Contact objects by name, ignoring letter case: both names are lowercased and then
 * compared with String.compareTo.
 */
package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobilesharelib.model.Contact;

import java.util.Comparator;

/**
 * Class that implements the Comparator to order a Contact list alphabetically.
 */
final class ContactNameComparator implements Comparator
{
    final ShareHistoryDetailsFragment fragment;

    ContactNameComparator( ShareHistoryDetailsFragment fragment )
    {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(Object lhs, Object rhs)
    {
        Contact c1 = (Contact)lhs;
        Contact c2 = (Contact)rhs;
        // For example "bob" against "Alice" becomes "bob" against "alice", giving a positive
        // result, so Alice sorts first.
        return c1.getName().toLowerCase().compareTo(c2.getName().toLowerCase());
    }
}
