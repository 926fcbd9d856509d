/*
 * Contact calls that answer through Volley listeners: fetching recent contacts, syncing a map of
 * contacts keyed by integer, validating an account and subscribing to contact states. With the
 * current setting, Services.contacts() backs this with EncryptedContactSync.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Contact;

import java.util.List;
import java.util.Map;

public interface ContactsService {

    /**
     * Takes no error listener, unlike syncContacts and validateAccount.
     */
    void getRecentContacts(Response.Listener<Map<Integer, Contact>> listener);

    void syncContacts(Map<Integer, Contact> contacts, Response.Listener<Map<Integer, Contact>> listener, Response.ErrorListener errorListener);

    void validateAccount(String account, boolean isManualValidation, Response.Listener<Boolean> listener, Response.ErrorListener errorListener);

    /**
     * Reports a Boolean to the listener and, like getRecentContacts, takes no error listener.
     */
    void subscribeStates(List<Contact> contacts, Response.Listener<Boolean> listener);

}
