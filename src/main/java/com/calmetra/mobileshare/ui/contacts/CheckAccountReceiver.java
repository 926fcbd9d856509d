/*
 * Forwards account status updates to the contacts fragment so that its data is marked as changed.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.mobilesharelib.manager.checkaccount.AbstractCheckAccountServiceReceiver;
import com.calmetra.mobilesharelib.util.ActivityTracker;

/**
 * Receiver for receiving the account status.
 */
final class CheckAccountReceiver extends AbstractCheckAccountServiceReceiver {
    //
    // Members.
    //

    final ContactsFragment contacts;

    CheckAccountReceiver(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onCheckAccountStatus() {
        // Updates that arrive while ActivityTracker reports the app as not in the foreground are
        // dropped without any call.
        if (ActivityTracker.isInForeground()) {
            contacts.notifyDataChanged();
        }
    }
}
