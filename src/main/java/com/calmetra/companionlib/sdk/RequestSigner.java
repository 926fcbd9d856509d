/*
 * Interceptor that, for requests with a body, swaps the body for the pairing's encoded bytes,
 * fixes the length and encoding headers, and rewrites the URI with a hex signature, device id and
 * sequence. The Pairing comes from the context attribute "Pairing" and must be there for such
 * requests. Every request gets the Accept header.
 */
package com.calmetra.companionlib.sdk;

import com.calmetra.companionlib.pair.Pairing;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

public final class RequestSigner implements HttpRequestInterceptor
{
    public final void process(HttpRequest request, HttpContext context) throws IOException
    {
        request.addHeader("Accept", "text/xml");

        Pairing pairing = (Pairing) context.getAttribute("Pairing");

        if (request instanceof HttpEntityEnclosingRequest)
        {
            HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
            HttpEntity entity = entityRequest.getEntity();

            // Encode content
            int contentLength = (int) entity.getContentLength();
            // Encoding comes before signing because the signature covers the encoded length.
            byte[] buff = pairing.getEncoder().Encode(entity.getContent(), contentLength);
            ByteArrayEntity encodedEntity = new ByteArrayEntity(buff);
            encodedEntity.setContentEncoding("x-mediaroom-companion-encoding");
            entityRequest.setEntity(encodedEntity);

            // Set content length to the encoded length
            request.setHeader("Content-Length", String.format(Locale.US, "%d", buff.length));
            request.addHeader(encodedEntity.getContentEncoding());

            // Compute signature of encoded content
            int seq = pairing.getSequence();
            // Only the first 16 signature bytes enter the hash, giving 32 hex characters.
            String signature = ByteUtils.bytesToHex(pairing.getSignature(seq, buff.length), 16);
            byte[] devId = pairing.getDeviceId();

            // The first three groups print their bytes reversed, the same reordering guidToBytes
            // applies, so bytes from that method print as the original GUID text.
            String idStr = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                    devId[3], devId[2], devId[1], devId[0], devId[5], devId[4],
                    devId[7], devId[6], devId[8], devId[9], devId[10], devId[11], devId[12], devId[13], devId[14],
                    devId[15]);

            // The sequence prints as 8 uppercase hex digits, so 42 becomes 0000002A; setting the
            // URI assumes the request is a RequestWrapper.
            String queryString = "?hash=" + signature + "&cid=" + idStr + "&seq=" + String.format("%08X", seq);
            ((RequestWrapper) request).setURI(URI.create("/companion" + queryString));
        }
    }
}
