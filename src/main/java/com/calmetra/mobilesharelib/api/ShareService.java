package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.List;
import java.util.Map;

/**
 * Share operations keyed by share token. Apart from checkShareState, results and failures arrive
 * through Volley listeners.
 */
public interface ShareService {

    /**
     * Returns its answer directly, unlike updateShareState, which reports through listeners.
     */
    boolean checkShareState(String shareToken, ShareService$ShareType type, ShareService$ShareState pShareState, long duration);

    void getContactStates(String shareToken, Response.Listener<Map<String, ContactState>> listener, Response.ErrorListener errorListener);

    void updateShareState(String shareToken, ShareService$ShareType type, ShareService$ShareState pShareState, long duration, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void uploadRequest(UploadRequest request, Response.Listener<List<String>> listener, Response.ErrorListener errorListener);

    /**
     * Batch form of uploadRequest; both deliver a list of strings to the listener.
     */
    void uploadRequests(List<UploadRequest> requests, Response.Listener<List<String>> listener, Response.ErrorListener errorListener);

    void shareWithContacts(List<Contact> recipients, ShareService$ShareType type, Response.Listener<String> listener, Response.ErrorListener errorListener);

}
