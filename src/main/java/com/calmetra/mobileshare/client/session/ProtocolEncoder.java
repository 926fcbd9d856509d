package com.calmetra.mobileshare.client.session;

import android.text.TextUtils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Group of static methods for encoding the data according to the protocol used
 * between client and server.
 */
public final class ProtocolEncoder
{
    /**
     * Every string written to the socket is encoded with this charset; chunk sizes and CRLFs are
     * plain ASCII, so each character is one byte.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /** Builds the header of a chunked HTTP POST request to the given URI. */
    public static ByteBuffer encodeRequestHeader(URI uri) {
        final StringBuilder header = new StringBuilder(256)
        .append("POST ").append(uri.getRawPath());
        // The '?' is only added for a non-empty query, so a URI without one never gets a trailing
        // '?' in the request line.
        final String query = uri.getRawQuery();
        header.append((TextUtils.isEmpty(query)) ? "" : ('?' + query)).append(" HTTP/1.1\r\n")
        .append("Host: ").append(uri.getHost()).append("\r\n")
        .append("Transfer-Encoding: chunked\r\n")
        .append("Content-Type: application/octet-stream\r\n")
        .append("Accept: */*\r\n")
        .append("\r\n");
        return ByteBuffer.wrap(header.toString().getBytes(CHARSET));
    }

    /** Gets 4 bytes representing the value in little endian format. */
    public static ByteBuffer toLittleEndianBytes(long value) {
        // Only the low 32 bits are kept: 0x01020304 gives bytes 04 03 02 01, and anything above
        // bit 31 is dropped.
        return ByteBuffer.wrap(new byte[] {
                (byte)((value >> 0) & 0xFF), (byte)((value >> 8) & 0xFF),
                (byte)((value >> 16) & 0xFF), (byte)((value >> 24) & 0xFF)
        });
    }

    /** Gets a buffer with a hex representation of the size followed by "\r\n" (CRLF). */
    public static ByteBuffer encodeChunkSize(long size) {
        // The size is lowercase hex without padding, as chunked transfer expects: 300 bytes gives
        // "12c\r\n".
        return ByteBuffer.wrap((Long.toHexString(size) + "\r\n").getBytes(CHARSET));
    }

    /** Gets a buffer representing a chunk terminator i.e. "\r\n" (CRLF). */
    public static ByteBuffer chunkTerminator() {
        return ByteBuffer.wrap("\r\n".getBytes(CHARSET));
    }
}
