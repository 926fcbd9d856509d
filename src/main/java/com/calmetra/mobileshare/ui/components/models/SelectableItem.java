package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.Contact;

/**
 * An item wrapping a Contact that holds a selection state.
 * {@hide}
 */
public abstract class SelectableItem extends GenericItem<Contact> {
    /**
     * This field is public and mutable. Account, box and header items always start false, and only
     * ContactItem takes a value from the caller.
     */
    public boolean selected;    // original selection state

    public SelectableItem(Contact data, int position, boolean selected) {
        super(data, position);

        this.selected = selected;
    }
}
