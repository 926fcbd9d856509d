/*
 * Runs contact sync at "<contacts url>/sync" and account validation at "/validate", leaving only
 * request construction to subclasses. Each call builds the same identifier and authorization
 * headers and asks the subclass for a TrackedRequest. It then disables caching, sets a 10 second
 * no-retry policy and queues the request. A null request from the subclass and a ParserException
 * are both reported to the error listener as a null error. The device-contact methods make no
 * network call and answer synchronously through AccountValidator.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.api.ContactsService;
import com.calmetra.mobilesharelib.auth.TokenUtils;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class to handle contact synchronization
 * Concrete implementations create the specific request (e.g. with an encrypted body)
 */
public abstract class ContactSyncBase implements ContactsService{

    @Override
    public void syncContacts(Map<Integer, Contact> contacts, Response.Listener<Map<Integer, Contact>> responseListener, Response.ErrorListener errorListener) {
        String url = ServiceConfig.getContactsUrl()+"/sync";
        
        Map<String,String> headers = new HashMap();
        // The identifier header is the stored "key_token" preference. When no token is stored, the
        // header value is null.
        headers.put("x-wittv-identifier", Preferences.getString("key_token", null));

        // A token is generated from the configured platform key, and the authorization header is
        // added only if that token is non-empty.
        String token = TokenUtils.generateToken(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.platform.key"));
        if (token != null && !token.isEmpty()) {
            headers.put("x-wittv-authorization", token);
        }
        
        try {
            TrackedRequest<Map<Integer,Contact>> updateContactsRequest = createContactsRequest(url, headers, contacts, responseListener, errorListener);
            // A subclass returns null when it cannot build the body, as EncryptedContactSync does
            // when encryption fails.
            if(updateContactsRequest != null) {
            	updateContactsRequest.setShouldCache(false);
            	// 10 s timeout, no retries
            	updateContactsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
                RequestQueueManager.addRequest(url, updateContactsRequest);
            } else {
                // This null error is the same one sent for a ParserException below, so callers
                // cannot tell the two cases apart.
                errorListener.onErrorResponse(null);
            }
        } catch (ParserException e) {
            errorListener.onErrorResponse(null);
        }
    }
    
    /**
     * Uses the same headers and error handling as syncContacts, against "/validate". In the
     * shown subclasses, isManualValidation only picks the analytics label.
     */
    @Override
    public void validateAccount(String msisdn, boolean isManualValidation, Response.Listener<Boolean> responseListener, Response.ErrorListener errorListener) {
        String url =  ServiceConfig.getContactsUrl()+"/validate";
        
        Map<String,String> headers = new HashMap();
        headers.put("x-wittv-identifier", Preferences.getString("key_token", null));
        
        String token = TokenUtils.generateToken(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.platform.key"));
        if (token != null && !token.isEmpty()) {
            headers.put("x-wittv-authorization", token);
        }
        
        try {
            TrackedRequest<Boolean> validateRequest = createStatusRequest(url, headers, msisdn, responseListener, errorListener, isManualValidation);
            if(validateRequest != null) {
            	validateRequest.setShouldCache(false);
            	// 10 s timeout, no retries
            	validateRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
                RequestQueueManager.addRequest(url, validateRequest);
            } else {
                errorListener.onErrorResponse(null);
            }
        } catch (ParserException e) {
            errorListener.onErrorResponse(null);
        }
    }

    
    @Override
    public void getRecentContacts(Response.Listener<Map<Integer, Contact>> responseListener) {
        List<Contact> contacts = AccountValidator.getDeviceContacts();
        Map<Integer, Contact> toSync = new LinkedHashMap();
        if ((contacts != null) && (!contacts.isEmpty())) {
            for (Contact contact : contacts) {
                // Contacts are keyed by id in device order. A repeated id keeps its first position
                // but holds the later contact.
                toSync.put(Integer.valueOf(contact.getId()), contact);
            }
        }
        // The listener is always called, with an empty map when the device returns no contacts.
        responseListener.onResponse(toSync);
    }
    
    @Override
    public void subscribeStates(List<Contact> contacts, Response.Listener<Boolean> responseListener) {
        // With a null or empty list the listener is never called. Otherwise it receives the result
        // of AccountValidator.saveContacts.
        if ((contacts != null) && (!contacts.isEmpty())) {
            responseListener.onResponse(Boolean.valueOf(AccountValidator.saveContacts(contacts)));
        }
    }
    
    /**
     * Abstract method to create the specific request for contact sync
     */
    protected abstract TrackedRequest<Map<Integer, Contact>> createContactsRequest(String url,
            Map<String, String> headers, Map<Integer, Contact> contacts,
            Response.Listener<Map<Integer, Contact>> listener, Response.ErrorListener errorListener)
            throws ParserException;
    
    /**
     * Abstract method to create the specific request for contact status
     */
    protected abstract TrackedRequest<Boolean> createStatusRequest(String url,
            Map<String, String> headers, String msisdn,
            Response.Listener<Boolean> responseListener, Response.ErrorListener errorListener, boolean isManualValidation)
            throws ParserException;
}
