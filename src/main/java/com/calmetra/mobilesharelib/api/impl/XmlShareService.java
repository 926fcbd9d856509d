/*
 * Supplies the three request factories that AbstractShareService calls, sending XML bodies as
 * application/xml and creating each parser with false. No encryption step can fail, so unlike
 * BinaryShareService these factories never return null. A ParserException from the writers or
 * parsers propagates to the base class, which reports it to errorListener with a null error.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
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

import java.util.List;
import java.util.Map;

/**
 * Implementation of a ShareService for sending and retrieving
 * media shares using XML format.
 */
public final class XmlShareService extends AbstractShareService {

    @Override
    protected final TrackedRequest<String> createShareRequest(String url,
            Map<String, String> headers, List<Contact> contacts, Response.Listener<String> listener,
            Response.ErrorListener errorListener) throws ParserException {
        // String.getBytes() with no argument encodes the XML in the platform default charset.
        return new TrackedRequest<>(Request.Method.POST, url, headers, "application/xml",
                ContactXmlWriter.toShareXml(contacts).getBytes(), new ShareIdParser(false), listener,
                errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_share_contacts));
    }

    @Override
    protected final TrackedRequest<Map<String, ContactState>> createContactStateRequest(String url,
            Map<String, String> headers, Response.Listener<Map<String, ContactState>> listener,
            Response.ErrorListener errorListener) throws ParserException {
        // No Accept header is added, so the state request carries only the headers that
        // getShareState put into the map.
        return new TrackedRequest<>(url, headers, new ShareStateParser(false), listener,
                errorListener, null);
    }

    @Override
    protected final TrackedRequest<List<String>> createUploadRequest(String url,
            Map<String, String> headers, List<UploadRequest> requests,
            Response.Listener<List<String>> listener,
            Response.ErrorListener errorListener) throws ParserException {
        // Only the share request is given an analytics name; the state and upload requests pass
        // null as their last argument, the same as in BinaryShareService.
        return new TrackedRequest<>(Request.Method.POST, url, headers, "application/xml",
                ShareXmlWriter.buildSharesXml(requests).getBytes(), new ShareTargetsParser(false),
                listener, errorListener, null);
    }
}
