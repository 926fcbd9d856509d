package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobilesharelib.model.BoxContact;

/**
 * A BoxItem is a representation of an BoxContact that can be set as selected.
 * {@hide}
 */
public final class BoxItem extends SelectableItem {

    public Box box; // reference to the box (may be null)

    /**
     * The constructor is private, so instances come only from fromBox.
     */
    private BoxItem(BoxContact data, Box box) {
        super(data, 0, false);

        this.box = box;
    }

    @Override
    public String toString() {
        // The cast relies on data being a BoxContact. fromBox guarantees that, unless the public
        // field is reassigned.
        return "[BoxItem| " + ((data == null) ? "" : ((BoxContact) data).getIp()) + "]";
    }

    /**
     * A null box still yields an item, holding an empty BoxContact and a null box field.
     */
    public static BoxItem fromBox(Box box) {
        if (box != null) {
            return new BoxItem(new BoxContact(box.getName(), box.getHostname(), box.getUsn()), box);
        } else {
            return new BoxItem(new BoxContact(), null);
        }
    }
}
