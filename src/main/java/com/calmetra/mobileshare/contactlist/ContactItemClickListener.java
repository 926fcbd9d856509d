/*
 * Passes its bound item to the adapter's callback; the callback is read at click time, so a click
 * does nothing while it is null.
 */
package com.calmetra.mobileshare.contactlist;

import android.view.View;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

final class ContactItemClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final SelectableItem item;

    ContactItemClickListener(final ContactsAdapter adapter, final SelectableItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(item);
        }
    }
}
