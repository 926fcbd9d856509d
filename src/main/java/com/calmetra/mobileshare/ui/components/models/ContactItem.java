package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.AddressBookContact;

/**
 * A ContactItem is a representation of an AddressBookContact that can be set as selected.
 * {@hide}
 */
public final class ContactItem extends SelectableItem {

    /**
     * The only selectable item whose position and initial selection come from the caller.
     */
    public ContactItem(AddressBookContact data, final int position, final boolean selected) {
        super(data, position, selected);
    }

    @Override
    public String toString() {
        // Prints an empty id when data is null.
        return "[ContactItem| " + ((data == null) ? "" : data.getId()) + "]";
    }
}
