/*
 * Orders map entries whose values are Contact objects by contact name, ignoring case, after
 * passing each lowercased name through AccountValidator.normalize.
 */
package com.calmetra.mobilesharelib.manager;

import android.annotation.SuppressLint;

import com.calmetra.mobilesharelib.model.Contact;

import java.util.Comparator;
import java.util.Map;

final class ContactNameComparator implements Comparator<Object> {

    /**
     * Compare two objects based on the contact name.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int compare(Object object1, Object object2) {
        // Each argument must be a Map.Entry with a Contact value, or the casts throw
        // ClassCastException.
        Map.Entry<String, Object> entry1 = (Map.Entry<String, Object>) object1;
        Map.Entry<String, Object> entry2 = (Map.Entry<String, Object>) object2;
        String name1 = ((Contact) entry1.getValue()).getName();
        String name2 = ((Contact) entry2.getValue()).getName();
        // A null name is compared as the empty string.
        String value1 = name1 != null ? name1.toLowerCase() : "";
        String value2 = name2 != null ? name2.toLowerCase() : "";
        return AccountValidator.normalize(value1).compareTo(AccountValidator.normalize(value2));
    }
}
