/*
 * Terms and conditions: the bundled default, the current copy, saving, and an asynchronous fetch
 * reported through Volley listeners.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.TermsAndConditions;

public interface TermsService {

    TermsAndConditions getDefaultTerms();

    /**
     * The terms fetched last, or else the bundled ones.
     */
    TermsAndConditions getTerms();

    /**
     * An alias for getTerms; as a default method, implementations inherit it without overriding.
     */
    default TermsAndConditions getConditions() {
        return getTerms();
    }

    boolean saveTerms(TermsAndConditions pTerms);

    void fetchTerms(Response.Listener<TermsAndConditions> listener, Response.ErrorListener errorListener);
}
