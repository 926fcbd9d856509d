/*
 * Encodes bytes to Base64 text using Android's DEFAULT flags and reads the result as UTF-8; a
 * missing charset becomes an Error.
 */
package com.calmetra.mobileshare.client.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Utils {

	public static String encode(byte[] buf) {
        try {
            return new String(Base64.encode(buf, Base64.DEFAULT), "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new Error("UnsupportedEncodingException", e);
        }
    }

}
