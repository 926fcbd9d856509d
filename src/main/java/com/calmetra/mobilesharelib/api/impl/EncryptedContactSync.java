/*
 * Builds the sync and validation requests with an XML body encrypted by the AesCipher singleton
 * and sent as application/octet-stream. If encryption throws GeneralSecurityException, the method
 * returns null, and ContactSyncBase turns that into a null error for the caller's error listener.
 * The parsers are constructed with true where PlainContactSync passes false.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.contact.ContactXmlWriter;
import com.calmetra.mobilesharelib.model.AccountContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.xmlparser.ContactCheckParser;
import com.calmetra.mobilesharelib.xmlparser.ContactsParser;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Implementation of ContactSyncBase to handle an encrypted request.
 */
public final class EncryptedContactSync extends ContactSyncBase{
    
    @Override
    protected TrackedRequest<Map<Integer, Contact>> createContactsRequest(String url,
            Map<String, String> headers, Map<Integer, Contact> contacts,
            Response.Listener<Map<Integer, Contact>> listener, Response.ErrorListener errorListener)
            throws ParserException {
        try {
            // Encrypt buffer to send
            byte[] buffer = AesCipher.getInstance().encrypt(ContactXmlWriter.toContactsXml(contacts));
            // The request carries the cipher bytes, not the XML text, produced from the whole
            // contact map.
            return new TrackedRequest<>(Request.Method.POST, url, headers, "application/octet-stream",
                buffer, new ContactsParser(true), listener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_synchronize_contacts));

        } catch (GeneralSecurityException e) {
            // Returning null tells syncContacts that the request could not be built; nothing is
            // thrown.
            return null;
        }
    }

    @Override
    protected TrackedRequest<Boolean> createStatusRequest(String url,
            Map<String, String> headers, String msisdn,
            Response.Listener<Boolean> responseListener, Response.ErrorListener errorListener, boolean isManualValidation) throws ParserException {
        try {
            // Encrypt buffer to send
            byte[] buffer = AesCipher.getInstance().encrypt(ContactXmlWriter.toAccountXml(new AccountContact(msisdn)));
            // The encrypted account XML is built from an AccountContact made from the msisdn
            // alone.
            return new TrackedRequest<>(Request.Method.POST, url, headers, "application/octet-stream",
                buffer, new ContactCheckParser(true), responseListener, errorListener,
                AnalyticsManager.getString(isManualValidation?ShareResourceIds.analytics_variable_update_vodafone_account:ShareResourceIds.analytics_variable_validate_token));

        } catch (GeneralSecurityException e) {
            // As in createContactsRequest, null makes validateAccount report a null error.
            return null;
        }
    }    

}
