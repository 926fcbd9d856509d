/*
 * X509 trust manager whose client and server checks return without throwing and whose issuer list
 * is null; the SslSettings argument is not kept.
 */
package com.calmetra.mobileshare.util.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    TrustAllManager(SslSettings outer) {
    }

	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	public final void checkClientTrusted(X509Certificate[] certs, String authType) {
	}

	public final void checkServerTrusted(X509Certificate[] certs, String authType) {
	}
}
