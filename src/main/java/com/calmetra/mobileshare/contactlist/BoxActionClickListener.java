package com.calmetra.mobileshare.contactlist;

import android.view.View;

/**
 * Set on the state icon that only the selected box row shows: it takes the tap, so a tap on the
 * icon leaves the selection as it is instead of reaching the row's own click listener.
 */
final class BoxActionClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;

    BoxActionClickListener(final ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
    }
}
