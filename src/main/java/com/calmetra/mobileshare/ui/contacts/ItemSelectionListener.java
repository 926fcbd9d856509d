/*
 * Connects taps in the contacts list to the fragment. A plain tap toggles the item's selection
 * through ContactsFragment.toggleSelection. The positioned tap opens the rename dialog only for a
 * BoxItem whose data is a BoxContact that reports itself available, and any other item is ignored.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.mobileshare.contactlist.ItemClickCallback;
import com.calmetra.mobileshare.ui.components.models.BoxItem;
import com.calmetra.mobileshare.ui.components.models.SelectableItem;
import com.calmetra.mobilesharelib.model.BoxContact;

/**
 * Listener for selection change in the contacts list
 */
final class ItemSelectionListener implements ItemClickCallback {

    final ContactsFragment fragment;

    ItemSelectionListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(SelectableItem item) {
        new StringBuilder("onItemSelected | item=").append(item);
        ContactsFragment.toggleSelection(fragment, item);
    }

    @Override
    public void onItemClick(SelectableItem item, int position) {
        new StringBuilder("onEditSelection | item=").append(item).append(", position=").append(position);
        // Both instanceof checks run before their casts, so non-box items and unavailable boxes
        // fall through without a cast error.
        if (item instanceof BoxItem && item.data instanceof BoxContact &&
                ((BoxContact) item.data).isAvailable()) {
            ContactsFragment.showRenameBoxDialog(fragment, ((BoxItem) item).box);
        }
    }
}
