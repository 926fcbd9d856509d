/*
 * Builds the socket factory and hostname verifier used for HTTPS connections, once, from
 * ClientConfig. When the validate property is true and a key store is configured, an SSLContext is
 * set up from that store for both client keys and trusted certificates. Otherwise the platform
 * defaults are used.
 */
package com.calmetra.mobileshare.util.ssl;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import com.calmetra.mobileshare.client.ClientConfig;

public final class SslSettings {

    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;

    // used by the holder to create the shared instance
    SslSettings(byte unused) {
        this();
    }

    private SslSettings() {

        // parseBoolean is true only for "true" in any case, so a missing property selects the
        // defaults.
        if (Boolean.parseBoolean(ClientConfig.instance.properties.getProperty("wit.software.mse.ssl.validate"))) {
            if (ClientConfig.instance.keyStore != null) {
                try {

                    KeyManagerFactory keyManagerFactory;
                    KeyStore keyStore;

                    keyStore = ClientConfig.instance.keyStore;
                    String mKeyStorePass = ClientConfig.instance.appName;
                    keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    // The key store is opened with the configured app name as its password.
                    keyManagerFactory.init(keyStore, mKeyStorePass.toCharArray());
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);

                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    // A null SecureRandom makes the context use its default source.
                    sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
                    sslSocketFactory = sslContext.getSocketFactory();

                    hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                } catch (Exception e) {
                    // Any setup failure becomes an Error; thrown from the holder's static
                    // initializer, it leaves the holder class unusable for the rest of the
                    // process.
                    throw new Error(e);
                }
            } else {

                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
        } else {
            sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }
}
