/*
 * Share calls keyed by a share token: checking, reading and updating the share state, looking up
 * contact names for uploads, and creating a share for a list of recipients. checkShareState
 * answers directly with a boolean, while the other calls report through Volley listeners. With the
 * current setting, Services.share() backs this with BinaryShareService.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.List;
import java.util.Map;

public interface ShareService {

    boolean checkShareState(String shareToken, ShareType type, ShareState pShareState, long duration);

    void getShareState(String shareToken, Response.Listener<Map<String, ContactState>> listener, Response.ErrorListener errorListener);

    /**
     * Takes the same arguments as checkShareState, but delivers the outcome to the listeners as a
     * String instead of returning it.
     */
    void updateShareState(String shareToken, ShareType type, ShareState pShareState, long duration, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void getContactNames(UploadRequest request, Response.Listener<List<String>> listener, Response.ErrorListener errorListener);

    /**
     * Batch form of getContactNames; both deliver a list of strings to the listener.
     */
    void getDeliveredShares(List<UploadRequest> requests, Response.Listener<List<String>> listener, Response.ErrorListener errorListener);

    void createShare(List<Contact> recipients, ShareType type, Response.Listener<String> listener, Response.ErrorListener errorListener);

    /**
     * An alias that forwards unchanged to createShare, so implementations only need to provide
     * createShare.
     */
    default void requestShare(List<Contact> recipients, ShareType type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        createShare(recipients, type, listener, errorListener);
    }

    /**
     * Used together with ShareType by checkShareState and updateShareState.
     */
    enum ShareState {
        READY,
        FINISHED
    }

    enum ShareType {
        LIVE,
        VOD
    }

}
