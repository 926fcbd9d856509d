package com.calmetra.mobilesharelib.manager;

import android.database.Cursor;
import android.util.Patterns;

import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.manager.contact.ContactQuery;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The contacts hub: reads the address book, keeps the contacts the backend marked as users of the
 * service (sorted by name, in "contacts") and the contacts shared with lately, and checks accounts'
 * form.
 */
public final class AccountValidator {

    /**
     * The address-book contacts that use the service, by contact id, in name order.
     */
    public static Map<Integer, Contact> contacts = new LinkedHashMap<>();

    AccountValidator() {
    }

    /**
     * Loads the users found by the last contacts sync.
     */
    @SuppressWarnings("unchecked")
    public static void activate() {
        Map<Integer, Contact> saved = (Map<Integer, Contact>) FileStorage.loadObject(".contacts.dat");
        contacts = saved != null ? saved : new LinkedHashMap<Integer, Contact>();
    }

    /**
     * Reads the address book: one contact per contact id with its numbers and e-mails. The result
     * is also saved in ".all_contacts.dat", where the sync answer finds names and photos.
     */
    public static Map<Integer, Contact> getContacts() {
        Map<Integer, Contact> book = new LinkedHashMap<>();
        Cursor c = AppInitializer.context.getContentResolver().query(ContactQuery.DATA_URI,
                ContactQuery.PROJECTION, ContactQuery.SELECTION, null, ContactQuery.SORT_KEY);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    AddressBookContact contact = (AddressBookContact) book.get(id);
                    if (contact == null) {
                        contact = new AddressBookContact(id, c.getString(1), new ArrayList<String>(),
                                new ArrayList<String>(), c.getString(2));
                        book.put(id, contact);
                    }
                    // Phone.NUMBER and Email.DATA are the same column: its form tells them apart
                    String value = c.getString(3);
                    if (isValidEmail(value)) {
                        contact.addEmail(value);
                    } else if (value != null) {
                        contact.addNumber(value.replaceAll("[^+0-9]", ""));
                    }
                }
            } finally {
                c.close();
            }
        }
        FileStorage.saveObject(".all_contacts.dat", book);
        return book;
    }

    /**
     * @return true when the address book is unchanged since the last call (its raw contacts'
     * versions are the same), so that it is synced only once the sync period has passed
     */
    public static Boolean checkConfig() {
        long version = 0;
        int rows = 0;
        Cursor c = AppInitializer.context.getContentResolver().query(ContactQuery.DATA_URI,
                ContactQuery.PROJECTION, ContactQuery.SELECTION, null, ContactQuery.SORT_KEY);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    version += c.getLong(6);
                    rows++;
                }
            } finally {
                c.close();
            }
        }
        String current = rows + ":" + version;
        boolean changed = !current.equals(Preferences.getString("key_last_contacts_version", null));
        Preferences.setString("key_last_contacts_version", current);
        return !changed;
    }

    /**
     * Keeps the contacts the sync marked as users, in name order, and notes the time of the sync.
     */
    public static void validate(Map<Integer, Contact> users) {
        List<Map.Entry<Integer, Contact>> entries = new ArrayList<>(users.entrySet());
        Collections.sort(entries, new ContactNameComparator());
        Map<Integer, Contact> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Contact> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        contacts = sorted;
        FileStorage.saveObject(".contacts.dat", sorted);
        Preferences.setLong("key_last_sync", System.currentTimeMillis());
    }

    /**
     * @return the users whose name holds the query, ignoring case and accents
     */
    public static List<Contact> search(String query) {
        String wanted = normalize(query.toLowerCase(Locale.getDefault()));
        List<Contact> found = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            if (contact.getName() != null
                    && normalize(contact.getName().toLowerCase(Locale.getDefault())).contains(wanted)) {
                found.add(contact);
            }
        }
        return found;
    }

    /**
     * @return the text without its accents, e.g. "João" gives "Joao"
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * @return the contacts shared with lately, as saveContacts left them
     */
    @SuppressWarnings("unchecked")
    public static List<Contact> getDeviceContacts() {
        return (List<Contact>) FileStorage.loadObject(".recent_contacts.dat");
    }

    public static boolean saveContacts(List<Contact> recent) {
        return FileStorage.saveObject(".recent_contacts.dat", new ArrayList<>(recent));
    }

    /**
     * @return true for a phone number of 9 to 15 digits, with an optional leading '+'
     */
    public static boolean isValidMsisdn(String account) {
        return account != null && account.matches("\\+?[0-9]{9,15}");
    }

    public static boolean isPhoneNumber(String account) {
        return isValidMsisdn(account);
    }

    public static boolean isValidEmail(String account) {
        return account != null && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    public static boolean isEmail(String account) {
        return isValidEmail(account);
    }
}
