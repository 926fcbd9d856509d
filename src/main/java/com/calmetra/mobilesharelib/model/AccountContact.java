package com.calmetra.mobilesharelib.model;

import com.calmetra.mobilesharelib.manager.AccountValidator;

/**
 * Class that defines the account contact information.
 */
public class AccountContact extends AddressBookContact {

    /**
     * Fixed id for the user's own account contact, distinct from the BoxContact ids -2 and -4.
     */
    public static final int ID_ACCOUNT = -3;

    /**
     * Constructor.
     *
     * @param account user account.
     */
    public AccountContact(String account) {
        // The account string is also the name, which getSelectedContact returns.
        super(ID_ACCOUNT, account);

        // Verify what account is set and add to numbers/emails list
        if (account != null) {
            // The phone number check comes first. An account matching neither format joins no list
            // and leaves the selection unset.
            if (AccountValidator.isValidMsisdn(account)) {
                numbers.add(account);
                setContactSelection(account, AddressBookContact.ContactType.NUMBER);
            } else if (AccountValidator.isValidEmail(account)) {
                emails.add(account);
                setContactSelection(account, AddressBookContact.ContactType.EMAIL);
            }
        }
    }

    @Override
    public String getSelectedContact() {
        return name;
    }
}
