/*
 * Hostname verifier that passes each check to the default HttpsURLConnection verifier and returns
 * its answer; the SslSettings argument is not kept.
 */
package com.calmetra.mobileshare.util.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

    AcceptAllHostnameVerifier(SslSettings outer) {
	}

    @Override
	public final boolean verify(String hostname, SSLSession session) {
        SSLSocketFactory.class.getCanonicalName();

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
