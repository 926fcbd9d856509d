package com.calmetra.mobileshare.ui.components.models;

/**
 * An HeaderItem is a representation of some header that describes a list of data.
 * They never return a contact when getSelectedContact() is called, they are just a visual representation
 * {@hide}
 */
public final class HeaderItem extends SelectableItem {

    /**
     * Taking a DummyContact means getSelectedContact on the data returns null. Headers always
     * start unselected.
     */
    public HeaderItem(DummyContact data, int position) {
        super(data, position, false);
    }

    @Override
    public String toString() {
        return "[HeaderItem| " + data + "]";
    }
}
