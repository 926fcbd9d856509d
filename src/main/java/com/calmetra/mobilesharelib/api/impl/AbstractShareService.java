package com.calmetra.mobilesharelib.api.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.calmetra.mobilesharelib.api.ShareService;
import com.calmetra.mobilesharelib.api.ShareService.ShareState;
import com.calmetra.mobilesharelib.api.ShareService.ShareType;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.xmlparser.writer.ShareXmlWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of {@link ShareService}. This class uses templates for
 * creating the requests to send and retrieve Media Share content types.
 */
public abstract class AbstractShareService implements ShareService {

    /**
     * {@inheritDoc}
     */
    @Override
    public final void createShare(List<Contact> contacts, ShareType type,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The share type's string form becomes the last path segment.
        String url = ServiceConfig.getShareUrl() + "/" + type.toString();

        Object[] params = {url};

        Map<String, String> headers = new HashMap<>();
        // Every share-service request carries the stored token in the identifier header.
        headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));

        try {
            // A null request or a build failure is reported with a null VolleyError and nothing is
            // queued, so error listeners must accept null.
            Request request = createShareRequest(url, headers, contacts, listener, errorListener);
            if (request != null) {
                request.setShouldCache(false);
                RequestQueueManager.addRequest(url, request);
            } else {
                errorListener.onErrorResponse(null);
            }
        } catch (ParserException | IllegalArgumentException e) {
            errorListener.onErrorResponse(null);
        }
    }

    /**
     * Creates a request responsible to share with the given contacts.
     *
     * @param url           the url to use in the request.
     * @param headers       the headers to be added to the request.
     * @param contacts      the contacts to include in the share.
     * @param listener      the listener that receives information about the result.
     * @param errorListener the error listener for this request.
     * @return the request to send the share to the back-end, or null if it could not be built.
     * @throws ParserException if an error occurs while building the request.
     */
    protected abstract TrackedRequest<String> createShareRequest(String url,
            Map<String, String> headers, List<Contact> contacts, Response.Listener<String> listener,
            Response.ErrorListener errorListener) throws ParserException;

    @Override
    public final void getShareState(String url, Response.Listener<Map<String, ContactState>> listener,
            Response.ErrorListener errorListener) {
        // The given url is relative and is appended to the share base url.
        url = ServiceConfig.getShareUrl() + "/" + url;

        Object[] params = {url};

        Map<String, String> headers = new HashMap<>();
        headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));

        try {
            // Here the request is not checked for null, so implementations must return one or the
            // next line throws NullPointerException.
            Request request = createContactStateRequest(url, headers, listener, errorListener);
            request.setShouldCache(false);
            RequestQueueManager.addRequest(url, request);
        } catch (ParserException e) {
            errorListener.onErrorResponse(null);
        }
    }

    /**
     * Creates a request responsible for retrieving share states from the back-end.
     *
     * @param url           the url to use in the request.
     * @param headers       the headers to be added to the request.
     * @param listener      the listener that receives information about the result.
     * @param errorListener the error listener for this request.
     * @return the request to retrieve the share states.
     * @throws ParserException if an error occurs while building the request.
     */
    protected abstract TrackedRequest<Map<String, ContactState>> createContactStateRequest(
            String url, Map<String, String> headers,
            Response.Listener<Map<String, ContactState>> listener,
            Response.ErrorListener errorListener) throws ParserException;

    @Override
    public final void updateShareState(String shareId, ShareType type, ShareState state,
            long eventTime, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // An empty or null share id is a no-op: nothing is sent and neither listener is called.
        if (!TextUtils.isEmpty(shareId)) {
            // For id abc the url is <base>/abc/<state>/update/?type=<type>, using the toString of
            // state and type.
            String url = String.format("%s/%s/%s/update/?type=%s", ServiceConfig.getShareUrl(), shareId,
                    state.toString(), type.toString());

            Object[] params = {url, eventTime};

            Map<String, String> headers = new HashMap<>();
            headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));

            // The body is the metadata xml for the id and event time. getBytes uses the platform
            // default charset, UTF-8 on Android.
            TrackedRequest<String> request = new TrackedRequest<>(Request.Method.POST, url, headers,
                    "application/xml",
                    ShareXmlWriter.buildMetadataXml(shareId, eventTime).getBytes(), null, listener,
                    errorListener, null);
            request.setShouldCache(false);
            RequestQueueManager.addRequest(url, request);
        }
    }

    @Override
    public final boolean checkShareState(String shareId, ShareType type, ShareState state,
            long eventTime) {
        // Returns false at once for an empty or null id, without any request.
        if (TextUtils.isEmpty(shareId)) {
            return false;
        }

        String url = String.format("%s/%s/%s/update/?type=%s", ServiceConfig.getShareUrl(), shareId,
                state.toString(), type.toString());

        Object[] params = {url, eventTime};

        Map<String, String> headers = new HashMap<>();
        headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));

        // The future is both listener and error listener, so a server error surfaces from get as
        // ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        TrackedRequest<String> request = new TrackedRequest<>(Request.Method.POST, url, headers,
                "application/xml",
                ShareXmlWriter.buildMetadataXml(shareId, eventTime).getBytes(), null, future,
                future, null);
        request.setShouldCache(false);
        RequestQueueManager.addRequest(url, request);

        // Volley delivers responses on the main thread by default. Called there, this wait blocks
        // delivery and ends in the timeout, returning false.
        try {
            // blocks until the response arrives or 5 seconds pass
            future.get(5L, TimeUnit.SECONDS);
            // True only means a non-error response arrived within 5 seconds; its body is ignored.
            return true;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return false;
        }
    }

    @Override
    public final void getContactNames(UploadRequest content, Response.Listener<List<String>> listener,
            Response.ErrorListener errorListener) {
        // A single request goes through the list path, wrapped in an immutable one-element list.
        getDeliveredShares(Collections.singletonList(content), listener, errorListener);
    }

    @Override
    public final void getDeliveredShares(List<UploadRequest> requests,
            Response.Listener<List<String>> listener, Response.ErrorListener errorListener) {
        // A null or empty list is a no-op; neither listener is called.
        if (requests != null && !requests.isEmpty()) {
            String url = ServiceConfig.getShareUrl() + "/views";

            Object[] params = {url};

            Map<String, String> headers = new HashMap<>();
            headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));

            try {
                // As with shares, a null request or a build failure reaches the error listener
                // with null.
                Request request = createUploadRequest(url, headers, requests, listener,
                        errorListener);
                if (request != null) {
                    request.setShouldCache(false);
                    RequestQueueManager.addRequest(url, request);
                } else {
                    errorListener.onErrorResponse(null);
                }
            } catch (ParserException | IllegalArgumentException e) {
                errorListener.onErrorResponse(null);
            }
        }
    }

    /**
     * Creates a request responsible to send the given upload requests to the views endpoint.
     *
     * @param url           the url to use in the request.
     * @param headers       the headers to be added to the request.
     * @param requests      the requests to send.
     * @param listener      the listener that receives information about the result.
     * @param errorListener the error listener for this request.
     * @return the request to send to the back-end, or null if it could not be built.
     * @throws ParserException if an error occurs while building the request.
     */
    protected abstract TrackedRequest<List<String>> createUploadRequest(String url,
            Map<String, String> headers, List<UploadRequest> requests,
            Response.Listener<List<String>> listener,
            Response.ErrorListener errorListener) throws ParserException;

}
