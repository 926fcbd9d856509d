/*
 * Validates the name typed for a box when the confirm button of the rename dialog is pressed. An
 * empty name or any rejected name reopens the rename dialog, with a short toast for format or
 * reserved-name failures. A name that passes validation is applied through
 * ContactsFragment.applyBoxName. The fragment, input field and box are fixed at construction.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobilesharelib.api.Services;

import pt.vodafone.liveontv.R;

/**
 * Immutable {@link android.content.DialogInterface.OnClickListener} to be set to the Confirm Box dialog button.
 */
final class StbNameConfirmListener implements DialogInterface.OnClickListener {
    //
    // Members.
    //

    final ContactsFragment contacts;
    final EditText nameInput;
    final Box box;

    StbNameConfirmListener(ContactsFragment contacts, EditText nameInput, Box box) {
        this.contacts = contacts;
        this.nameInput = nameInput;
        this.box = box;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        // Trimming means a name of only spaces counts as empty, and "  Living room " is checked as
        // "Living room".
        final String confirmedBoxName = nameInput.getText().toString().trim();

        if (TextUtils.isEmpty(confirmedBoxName)) {
            ContactsFragment.showRenameBoxDialog(contacts, box);
        } else {
            // A name equal to the current display name is neither validated nor applied, and no
            // dialog is reopened.
            if (!confirmedBoxName.equals(box.getDisplayName())) {

                switch (Services.box().validateStbName(confirmedBoxName)) {
                case WRONG_FORMAT:
                    Toaster.showWithDuration(contacts.getActivity(), contacts
                            .getString(R.string.contacts_list_text_stb_name_not_valid),
                            Toast.LENGTH_SHORT);
                    ContactsFragment.showRenameBoxDialog(contacts, box);
                    break;

                case RESERVED_NAME:
                    Toaster.showWithDuration(contacts.getActivity(), contacts
                                    .getString(R.string.contacts_list_text_stb_name_not_valid_reserved),
                            Toast.LENGTH_SHORT);
                    ContactsFragment.showRenameBoxDialog(contacts, box);
                    break;

                case YES:
                    ContactsFragment.applyBoxName(contacts, box, confirmedBoxName);
                    break;

                // Any other validation result also reopens the dialog, but shows no toast.
                default:
                    ContactsFragment.showRenameBoxDialog(contacts, box);
                    break;
                }
            }
        }
    }
}
