/*
 * Handles the choice made in a contacts dialog list: item 0 opens the share activity and item 1
 * shows the share dialog.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

/**
 * Immutable {@link ResultCallback} handling the item the user picked in a dialog.
 */
final class DialogButtonListener extends ResultCallback {
    //
    // Members.
    //

    final ContactsFragment contacts;

    DialogButtonListener(ContactsFragment contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onResult(Object result) {
        final ButtonPressed pressed = (ButtonPressed)result;

        // Only item presses are handled; other ButtonPressed values and positions other than 0 or
        // 1 are ignored. The cast above expects the dialog to pass a ButtonPressed.
        if (pressed == ButtonPressed.ITEM) {
            switch (pressed.getPosition()) {
            case 0:
                ContactsFragment.openShareActivity(contacts);
                break;

            case 1:
                contacts.showShareDialog();
                break;

            default:
                break;
            }
        }
    }
}
