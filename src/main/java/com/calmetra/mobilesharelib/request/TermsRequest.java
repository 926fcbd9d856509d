package com.calmetra.mobilesharelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobilesharelib.xmlparser.XmlParser;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.TermsService;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.model.TermsAndConditions;
import com.calmetra.mobilesharelib.util.Preferences;

/**
 * Http request used to get the terms and conditions (XML) from the remote location.
 */
public final class TermsRequest extends TrackedRequest<TermsAndConditions> {

    /**
     * Constructor for this request.
     *
     * @param url           URL to fetch the XML at
     * @param parser        Parser to use to convert the XML response
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public TermsRequest(String url, XmlParser<TermsAndConditions> parser,
                        Response.Listener<TermsAndConditions> listener, Response.ErrorListener errorListener) {
        super(url, null, parser, listener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_get_terms_and_conditions));
    }

    @Override
    protected final Response<TermsAndConditions> parseNetworkResponse(NetworkResponse networkResponse) {

        final Response<TermsAndConditions> result = super.parseNetworkResponse(networkResponse);

        final TermsService termsService = Services.terms();

        if (result.isSuccess() && !networkResponse.notModified) {
            // Success
            final TermsAndConditions previousTerms = termsService.getTerms();

            if (previousTerms == null || result.result.getVersion() != previousTerms.getVersion()) {
                termsService.saveTerms(result.result);
                Preferences.setBoolean("key_checked_terms", false);
            }
        } else if (!result.isSuccess() && termsService.getTerms() == null) {
            final TermsAndConditions terms = termsService.getDefaultTerms();

            if (terms != null) {
                // Save default Terms and Conditions
                termsService.saveTerms(terms);
            }
        }

        return result;
    }

    @Override
    public final void deliverError(VolleyError error) {
        final TermsService termsService = Services.terms();

        if (termsService.getTerms() == null) {
            final TermsAndConditions terms = termsService.getDefaultTerms();

            if (terms != null) {
                // Save default Terms and Conditions
                termsService.saveTerms(terms);
            }

        }
        super.deliverError(error);
    }
}
