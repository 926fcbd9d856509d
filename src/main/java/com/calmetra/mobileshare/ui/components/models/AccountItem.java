package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.AccountContact;

/**
 * An AccountItem is a representation of an AccountContact that can be set as selected.
 * {@hide}
 */
public final class AccountItem extends SelectableItem {

    public AccountItem(AccountContact data) {
        // The position is always 0 and the item starts unselected.
        super(data, 0, false);
    }

    @Override
    public String toString() {
        // Prints an empty id when data is null.
        return "[AccountItem| " + ((data == null) ? "" : data.getId()) + "]";
    }
}
