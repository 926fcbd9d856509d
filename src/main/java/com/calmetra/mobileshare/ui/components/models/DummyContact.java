package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.Contact;

/**
 * A DummyContact is a contact that is used in cases where we need a value for data, but
 * when this object should have no contact to return via getSelectedContact().
 * An example of a DummyContact is an HeaderItem.
 * {@hide}
 */
public class DummyContact extends Contact {

    public DummyContact(String name) {
        // Every dummy gets the same id, Integer.MIN_VALUE, and null as the last argument. Only the
        // name differs between dummies.
        super(Integer.MIN_VALUE, name, null);
    }

    @Override
    public String getSelectedContact() {
        return null;
    }
}
