/*
 * Mutable holder for a status code, response headers and an optional body, filled field by field
 * by the sender and ResponseCallable; the LinkedHashMap keeps headers in insertion order.
 */
package com.calmetra.mobileshare.filetransfer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Message response.
 */
public final class MessageResponse {

    /**
     * HTTP status code.
     */
    public int statusCode;

    /**
     * Response headers.
     */
    public HashMap<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    /**
     * Response body.
     */
    public String body;

    @Override
    public final String toString() {
        return "MessageResponse [mStatusCode=" + statusCode + ", mHeaders=" + headers + ", mBody="
            + body + "]";
    }
}
