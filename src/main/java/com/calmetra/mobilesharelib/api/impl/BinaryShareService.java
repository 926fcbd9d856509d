/*
 * Supplies the three request factories that AbstractShareService calls, encrypting the same XML
 * bodies XmlShareService sends with AesCipher and sending them as application/octet-stream. Each
 * parser is created with true where XmlShareService passes false. When encryption fails with
 * GeneralSecurityException, the share and upload factories return null, which createShare and
 * getDeliveredShares in the base class turn into an error callback with a null error.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.contact.ContactXmlWriter;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.xmlparser.ShareIdParser;
import com.calmetra.mobilesharelib.xmlparser.ShareStateParser;
import com.calmetra.mobilesharelib.xmlparser.ShareTargetsParser;
import com.calmetra.mobilesharelib.xmlparser.writer.ShareXmlWriter;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a ShareService for sending and retrieving
 * media shares in binary format. This is done through encryption of the request bodies.
 */
public final class BinaryShareService extends AbstractShareService {

    @Override
    protected final TrackedRequest<String> createShareRequest(String url,
            Map<String, String> headers, List<Contact> contacts, Response.Listener<String> listener,
            Response.ErrorListener errorListener) throws ParserException {
        try {
            // Contacts are first serialized to share XML, and the encrypted bytes of that string
            // become the request body as they are.
            byte[] body = AesCipher.getInstance().encrypt(ContactXmlWriter.toShareXml(contacts));
            return new TrackedRequest<>(Request.Method.POST, url, headers, "application/octet-stream",
                    body, new ShareIdParser(true), listener, errorListener,
                    AnalyticsManager.getString(ShareResourceIds.analytics_variable_share_contacts));
        } catch (GeneralSecurityException e) {
            // Returning null instead of throwing lets createShare report the failure through
            // errorListener without queuing anything.
            return null;
        }
    }

    @Override
    protected final TrackedRequest<Map<String, ContactState>> createContactStateRequest(String url,
            Map<String, String> headers, Response.Listener<Map<String, ContactState>> listener,
            Response.ErrorListener errorListener) throws ParserException {
        // The Accept header is added to the map that getShareState builds on each call, so it
        // stays with this request only.
        headers.put("Accept", "application/octet-stream");
        // The state request has no body to encrypt, so this factory has no failure path of its own
        // and never returns null.
        return new TrackedRequest<>(url, headers, new ShareStateParser(true), listener,
                errorListener, null);
    }

    @Override
    protected final TrackedRequest<List<String>> createUploadRequest(String url,
            Map<String, String> headers, List<UploadRequest> requests,
            Response.Listener<List<String>> listener,
            Response.ErrorListener errorListener) throws ParserException {
        try {
            // Upload requests take the same encrypt-then-send path as contacts, using the shares
            // XML built by ShareXmlWriter.
            byte[] body = AesCipher.getInstance().encrypt(ShareXmlWriter.buildSharesXml(requests));
            return new TrackedRequest<>(Request.Method.POST, url, headers,
                    "application/octet-stream", body, new ShareTargetsParser(true), listener,
                    errorListener, null);
        } catch (GeneralSecurityException e) {
            // getDeliveredShares passes null to its errorListener here, so an encryption failure
            // reaches the caller as an error with no VolleyError.
            return null;
        }
    }
}
