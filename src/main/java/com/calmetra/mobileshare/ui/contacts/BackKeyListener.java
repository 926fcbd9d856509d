package com.calmetra.mobileshare.ui.contacts;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Immutable {@link android.content.DialogInterface.OnKeyListener} to be set to the dialogs.
 * It will intercept the back key and, if is pressed, it will cancel the dialog.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    //
    // Members.
    //

    final ContactsFragment contacts;

    BackKeyListener(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Runs for each back-key event, both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
        }
        // Returning false leaves the event unconsumed, so the default handling still runs.
        return false;
    }
}
