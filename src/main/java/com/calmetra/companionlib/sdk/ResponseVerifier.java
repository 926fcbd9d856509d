/*
 * Interceptor that accepts a response body only when it carries the companion content encoding and
 * a signature header matching the pairing; it then adopts the header's sequence and replaces the
 * body with the decoded bytes. Responses without a body pass unchecked, and any other body throws
 * HttpException.
 */
package com.calmetra.companionlib.sdk;

import com.calmetra.companionlib.pair.Pairing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public final class ResponseVerifier implements HttpResponseInterceptor
{
    public final void process(HttpResponse response, HttpContext context) throws IOException, HttpException
    {
        boolean valid = false;

        Pairing pairing = (Pairing) context.getAttribute("Pairing");

        // Verify response
        HttpEntity entity = response.getEntity();
        if (entity != null)
        {
            Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null)
            {
                if (contentEncoding.getValue().equals("x-mediaroom-companion-encoding"))
                {
                    // Must verify signature, and set content to be decoded
                    Header signatureHeader = response.getFirstHeader("x-mediaroom-companion-signature");
                    if (signatureHeader != null)
                    {
                        int length = (int) entity.getContentLength();
                        String signValue = signatureHeader.getValue();
                        if (signValue != null)
                        {
                            // The header decodes to bytes whose first four give the sequence and
                            // next four the signed length, so "0000002A00000010..." names sequence
                            // 42 and length 16.
                            byte[] tmp = ByteUtils.hexToBytes(signValue);
                            int seq = ByteUtils.readInt(tmp, 0);
                            int signLength = ByteUtils.readInt(tmp, 4);
                            if (signLength == length)
                            {
                                // The whole decoded header must equal the pairing's signature for
                                // that sequence and length, and the sequence is adopted only after
                                // this match.
                                if (Arrays.equals(tmp, pairing.getSignature(seq, signLength)))
                                {
                                    // Update sequence number
                                    pairing.InitSequence(seq);
                                    valid = true;
                                }
                            }
                        }

                        if (!valid)
                        {
                            throw new HttpException("Failed to verify signature");
                        }

                        // Decoding runs only after verification, and the new entity keeps the
                        // original content type.
                        InputStream in = entity.getContent();
                        byte[] buff = pairing.getEncoder().Decode(in, length);
                        ByteArrayEntity be = new ByteArrayEntity(buff);
                        be.setContentType(entity.getContentType());
                        response.setEntity(be);
                    }
                }
            }

            // This second check rejects bodies whose encoding is missing or different, or that
            // lack the signature header, since those paths never set valid.
            if (!valid)
            {
                throw new HttpException("Failed to verify signature");
            }
        }
    }
}
