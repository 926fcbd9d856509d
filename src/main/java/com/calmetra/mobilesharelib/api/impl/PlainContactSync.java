/*
 * Builds the sync and validation requests with the contact XML sent unencrypted as
 * application/xml. It never returns null, so ContactSyncBase reports an error here only on
 * ParserException.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.contact.ContactXmlWriter;
import com.calmetra.mobilesharelib.model.AccountContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.xmlparser.ContactCheckParser;
import com.calmetra.mobilesharelib.xmlparser.ContactsParser;

import java.util.Map;

/**
 * Implementation of ContactSyncBase to handle an normal unencrypted xml request.
 */
public final class PlainContactSync extends ContactSyncBase {

    @Override
    protected TrackedRequest<Map<Integer, Contact>> createContactsRequest(String url,
            Map<String, String> headers, Map<Integer, Contact> contacts,
            Response.Listener<Map<Integer, Contact>> listener, Response.ErrorListener errorListener)
            throws ParserException {
        // String.getBytes() with no charset uses the platform default, which is UTF-8 on Android.
        // The parser is given false where the encrypted variant passes true.
        return new TrackedRequest<>(Request.Method.POST, url, headers, "application/xml",
                ContactXmlWriter.toContactsXml(contacts).getBytes(), new ContactsParser(false), listener, errorListener,
                AnalyticsManager.getString(ShareResourceIds.analytics_variable_synchronize_contacts));
    }

    @Override
    protected TrackedRequest<Boolean> createStatusRequest(String url,
            Map<String, String> headers, String msisdn,
            Response.Listener<Boolean> responseListener, Response.ErrorListener errorListener, boolean isManualValidation)
            throws ParserException {
        // Uses the same body encoding as createContactsRequest. The account XML is built from an
        // AccountContact made from the msisdn alone, and ContactCheckParser turns the reply into
        // the Boolean result.
        return new TrackedRequest<>(Request.Method.POST, url, headers, "application/xml",
                ContactXmlWriter.toAccountXml(new AccountContact(msisdn)).getBytes(), new ContactCheckParser(false), 
                responseListener, errorListener,
                AnalyticsManager.getString(isManualValidation?ShareResourceIds.analytics_variable_update_vodafone_account:ShareResourceIds.analytics_variable_validate_token));
    }

}
