/*
 * Fetches terms and conditions from the terms URL in the default properties through the request
 * queue, and stores or loads a copy with FileStorage under one fixed file name. getDefaultTerms
 * instead parses the bundled local_terms.xml asset with the same TermsParser used for fetched
 * terms.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.TermsAndConditions;
import com.calmetra.mobilesharelib.request.TermsRequest;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.mobilesharelib.xmlparser.TermsParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetch terms and conditions.
 */
public final class TermsService implements com.calmetra.mobilesharelib.api.TermsService {

    @Override
    public final void fetchTerms(Response.Listener<TermsAndConditions> listener,
            Response.ErrorListener errorListener) {
        String url = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties,
                "service.url.terms");

        Object[] params = {url};

        TermsRequest request;
        // If the parser or request cannot be created, the error listener gets null and nothing is
        // queued; setShouldCache is not called here, unlike the share and profile requests.
        try {
            request = new TermsRequest(url, new TermsParser(), listener, errorListener);
        } catch (ParserException e) {
            errorListener.onErrorResponse(null);
            return;
        }
        RequestQueueManager.addRequest(url, request);
    }

    @Override
    public final TermsAndConditions getTerms() {
        // The cast assumes the stored object is TermsAndConditions; a null from loadObject is
        // returned as null.
        return (TermsAndConditions) FileStorage.loadObject(".terms.dat");
    }

    @Override
    public final boolean saveTerms(TermsAndConditions terms) {
        return FileStorage.saveObject(".terms.dat", terms);
    }

    @Override
    public final TermsAndConditions getDefaultTerms() {
        InputStream inputStream = null;
        // This stays null when the asset cannot be opened, read or parsed, so getDefaultTerms
        // returns null on any of these failures.
        TermsAndConditions returnable = null;
        try {
            inputStream = AppInitializer.context.getAssets().open("local_terms.xml");
            if (inputStream != null) {
                byte[] content = ShareUtils.readAllBytes(inputStream);
                returnable = new TermsParser().parseTerms(content);
            }
        } catch (IOException e) {
            Object[] params = {"local_terms.xml"};
        } catch (ParserException e) {
            // unparsable local terms yield no result
        } finally {
            // The stream is closed on every path that opened it, and a failure to close is ignored
            // because the result is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // nothing to report
                }
            }
        }
        return returnable;
    }
}
