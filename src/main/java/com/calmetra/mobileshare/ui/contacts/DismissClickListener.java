package com.calmetra.mobileshare.ui.contacts;

import android.content.DialogInterface;

/**
 * Immutable {@link android.content.DialogInterface.OnClickListener} to be set to the Dismiss dialog button.
 * It will dismiss the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    //
    // Members.
    //

    final ContactsFragment contacts;
    

    DismissClickListener(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    /**
     * The dialog closes itself after a button click, so no action is needed here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing as dismiss the dialog is made
        // by default.
    }
}
