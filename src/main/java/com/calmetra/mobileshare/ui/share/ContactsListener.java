/*
 * Takes a map of contact states keyed by contact id from a Volley response and compares it with
 * the activity's selected contacts. It then replaces the selected contacts with the new map and
 * refreshes both the list and the viewer info.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.ContactState;

import java.util.Map;

final class ContactsListener implements Response.Listener {
    final ShareActivity activity;
    final long startTime;

    ContactsListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(final Object response) {
        final Map contactStates = (Map) response;
        final Object[] logArgs = {System.currentTimeMillis() - this.startTime, contactStates};
        // Set before any null check, so every response re-arms the one-shot warning in
        // WatchersErrorListener, even a null one.
        this.activity.autoStart = true;
        if (contactStates != null && this.activity.selectedContactsMap != null && this.activity.contactsAdapter != null) {
            // Only keys that were already selected are compared; ids new in the response trigger
            // no hide, but putAll below still copies them in.
            for (final String s : this.activity.selectedContactsMap.keySet()) {
                final ContactState contactState = (ContactState) contactStates.get(s);
                final ContactState currentState = this.activity.selectedContactsMap.get(s);
                if (contactState != null && currentState != null && contactState.getState() != currentState.getState()) {
                    // Each changed state calls scheduleHide with zero delay, so several changes in
                    // one response make several calls.
                    this.activity.scheduleHide(0);
                }
            }
            this.activity.selectedContactsMap.clear();
            this.activity.selectedContactsMap.putAll(contactStates);
            this.activity.contactsAdapter.notifyDataSetChanged();
            // The refresh runnable is removed and posted again, so the viewer info is refreshed
            // right after the map changes.
            this.activity.removeFromHandler(this.activity.refreshViewersRunnable);
            this.activity.postOnHandler(this.activity.refreshViewersRunnable);
        }
    }
}
