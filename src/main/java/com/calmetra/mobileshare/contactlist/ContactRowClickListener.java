/*
 * Passes its bound item and adapter position to the adapter's callback, if one is set at click
 * time. The position is fixed when the listener is created at bind time and is not updated if the
 * list changes before the click.
 */
package com.calmetra.mobileshare.contactlist;

import android.view.View;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

final class ContactRowClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final SelectableItem item;
    final int position;

    ContactRowClickListener(final ContactsAdapter adapter, final SelectableItem item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(item, position);
        }
    }
}
