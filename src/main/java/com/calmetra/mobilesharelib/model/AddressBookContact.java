package com.calmetra.mobilesharelib.model;

import com.calmetra.mobilesharelib.util.ShareUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that defines the address book contact information.
 */
public class AddressBookContact extends Contact {

    /**
     * Lists start empty. The null checks below only matter if a subclass sets them to null.
     */
    protected List<String> numbers = new LinkedList<>();
    protected List<String> emails = new LinkedList<>();
    protected String selectedContact;
    protected ContactType selectedType;

    /**
     * Constructor for account contacts.
     *
     * @param id identifier of this contact.
     * @param name the name of this contact.
     */
    protected AddressBookContact(int id, String name) {
        super(id, name, null);
    }

    /**
     * Constructor when contact has only one method of contact.
     *
     * @param id identifier of this contact.
     * @param name the name of this contact.
     * @param number the (MSISDN) phone number of this contact.
     * @param email The e-mail of this contact.
     * @param photo the photo path of this contact.
     */
    public AddressBookContact(int id, String name, String number, String email, String photo) {
        super(id, name, photo);

        // set number, if specified
        if (number != null) {
            numbers.add(number);
        }
        // set email, if specified
        if (email != null) {
            emails.add(email);
        }
    }

    /**
     * Constructor when contact has multiple methods of contact.
     *
     * @param id identifier of this contact.
     * @param name the name of this contact.
     * @param numbers list of (MSISDN) phone numbers of this contact.
     * @param emails list of e-mails of this contact.
     * @param photo the photo path of this contact.
     */
    public AddressBookContact(int id, String name, List<String> numbers, List<String> emails, String photo) {
        // Copies the given lists into this contact's own lists; both arguments must be non-null.
        super(id, name, photo);
        this.numbers.addAll(numbers);
        this.emails.addAll(emails);
    }

    /**
     * Add a phone number to the list of numbers.
     *
     * @param num the phone number to add.
     */
    public void addNumber(String num) {
        // Duplicates are skipped, so each number appears at most once.
        if (numbers == null) {
            numbers = new LinkedList<>();
        }

        // check if number is already associated with this contact
        if (!numbers.contains(num)) {
            numbers.add(num);
        }
    }

    /**
     * Get numbers associated with this contact.
     *
     * @return list of numbers.
     */
    public List<String> getNumbers() {
        // Returns the internal list, so changes made through it alter this contact.
        return numbers;
    }

    /**
     * Associate an email address with with this contact.
     *
     * @param email the e-mail to associate with this contact.
     */
    public void addEmail(String email) {
        if (emails == null) {
            emails = new LinkedList<>();
        }
        // check if e-mail is already associated with this contact
        if (!emails.contains(email)) {
            emails.add(email);
        }
    }

    /**
     * Get emails associated with this contact.
     *
     * @return list of emails.
     */
    public List<String> getEmails() {
        return emails;
    }

    /**
     * Checks for the number of contacts associated with the user.
     *
     * @return True if the contact has at most one method of contact, false otherwise.
     */
    public boolean hasSingleContact() {
        // Numbers and e-mails are counted together, e.g. one number and one e-mail give 2 and
        // return false. No entries returns true.
        if (numbers != null && emails != null) {
            return (numbers.size() + emails.size()) <= 1;
        }
        if (emails != null) {
            return emails.size() <= 1;
        }
        if (numbers != null) {
            return numbers.size() <= 1;
        }
        return true;
    }

    /**
     * Get the single contact (phone number or e-mail).
     *
     * @return the contact.
     */
    public String getSingleContact() {
        // Numbers take precedence over e-mails. Returns null when both are empty.
        if (numbers != null && !numbers.isEmpty()) {
            return numbers.get(0);
        } else if (emails != null && !emails.isEmpty()) {
            return emails.get(0);
        }

        return null;
    }

    /**
     * Get all the numbers and e-mails of this contact.
     *
     * @return the contacts.
     */
    public List<String> getMultiContacts() {
        // A new list: numbers first, then e-mails, each in insertion order.
        List<String> contacts = new ArrayList<>();
        for (String s : numbers) {
            contacts.add(s);
        }
        for (String s : emails) {
            contacts.add(s);
        }
        return contacts;
    }

    /**
     * Sets the selected contact attributes.
     *
     * @param selectedContact selected contact value.
     * @param type type of contact selected.
     */
    public void setContactSelection(String selectedContact, ContactType type) {
        this.selectedContact = selectedContact;
        selectedType = type;
    }

    @Override
    public String getSelectedContact() {
        return selectedContact;
    }

    /**
     * Get the current type of contact being used (NUMBER or EMAIL).
     *
     * @return the contact type.
     */
    public ContactType getContactType() {
        // Type of the first entry, not the selected type.
        return getContactType(0);
    }

    /**
     * Get the type of contact at the given position (NUMBER or EMAIL).
     *
     * @return the contact type.
     */
    public ContactType getContactType(int position) {
        // Positions below the number count are numbers; any other position reports EMAIL. With 2
        // numbers, positions 0 and 1 are NUMBER and 2 onward EMAIL, even beyond the list size.
        if (numbers != null && !numbers.isEmpty() && position < numbers.size()) {
            return ContactType.NUMBER;
        } else {
            return ContactType.EMAIL;
        }
    }

    /**
     * Get the selected type of contact being used (NUMBER or EMAIL).
     *
     * @return the contact type.
     */
    public ContactType getSelectedType() {
        return selectedType;
    }

    /**
     * Get the number of contacts on this object.
     *
     * @return the number of contacts.
     */
    public int getContactSize() {
        // Requires both lists to be non-null.
        return (numbers.size() + emails.size());
    }

    /**
     * Compares numbers, e-mails, id, name and photo. The selected contact and type are ignored.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (this == object) {
            result = true;
        } else if (object instanceof AddressBookContact) {
            AddressBookContact that = (AddressBookContact) object;

            if (!ShareUtils.haveSameElements(that.getNumbers(), getNumbers())) return false;
            if (!ShareUtils.haveSameElements(that.getEmails(), getEmails())) return false;

            result = (that.getId() == getId()) && ShareUtils.equalsNullSafe(that.getName(), getName())
                    && ShareUtils.equalsNullSafe(that.getPhoto(), getPhoto());
        }

        return result;
    }

    @Override
    public String toString() {
        return "AddressBookContact{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", numbers=" + numbers
                + ", emails=" + emails
                + ", selectedContact='" + selectedContact + '\''
                + ", selectedType=" + selectedType
                + '}';
    }

    /**
     * Enumeration that defines the types of contact available.
     */
    public enum ContactType {
        NUMBER,
        EMAIL
    }
}
