/*
 * Turns a response into a stream of its body for status 200 or 204, and into null for any other
 * status.
 */
package com.calmetra.companionlib.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class StreamResponseHandler implements ResponseHandler<InputStream>
{
    public final InputStream handleResponse(HttpResponse response) throws IOException
    {
        InputStream inputStream = null;

        Object[] o = new Object[1];
        o[0] = response.getStatusLine().getStatusCode();
        if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 204)
        {
            HttpEntity entity = response.getEntity();
            if (entity != null)
            {
                inputStream = entity.getContent();
            } else
            {
                // With no entity, the stream carries the status line text as UTF-8 instead, so
                // callers never get null for these two codes.
                String error = "" + response.getStatusLine();
                inputStream = new ByteArrayInputStream(error.getBytes("UTF-8"));
            }
        }
        return inputStream;
    }
}
