/*
 * Handles the result of the dialog that lets the user pick one entry of a contact's
 * getMultiContacts list. A picked item is written into the contact, which is then stored in the
 * fragment's selection map by id, and the selection view and share button are refreshed.
 * Cancelling only removes focus from the search view.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobilesharelib.model.AddressBookContact;

/**
 * Callback for item selection dialog
 */
final class ContactPickerDialogCallback extends ResultCallback {

    private AddressBookContact contact;
    private final ContactsFragment fragment;

    ContactPickerDialogCallback(ContactsFragment fragment, AddressBookContact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        fragment.searchView.clearFocus();
    }

    @Override
    public void onResult(Object result) {
        // The result must be an AppAlertDialog.ButtonPressed, or this cast throws
        // ClassCastException.
        AppAlertDialog.ButtonPressed bp = (AppAlertDialog.ButtonPressed) result;
        switch (bp) {
            case ITEM:
                // The same pressed position indexes both getMultiContacts and getContactType, so
                // the two must list entries in the same order.
                String cs = contact.getMultiContacts().get(bp.getPosition());
                AddressBookContact.ContactType type = contact.getContactType(bp.getPosition());
                contact.setContactSelection(cs, type);

                Object[] logArgs = {contact.getName(), contact.getSelectedType(), cs};
                // Putting under the contact's id replaces any earlier selection of the same
                // contact rather than adding a second entry.
                fragment.selectedContacts.put(contact.getId(), contact);
                fragment.refreshSelection();
                fragment.updateShareButton();
                break;
            default:
                break;
        }
    }
}
