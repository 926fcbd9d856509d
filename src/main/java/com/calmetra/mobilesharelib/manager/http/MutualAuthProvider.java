package com.calmetra.mobilesharelib.manager.http;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The started request queue for HTTPS with a client certificate: the key in the BKS keystore
 * asset named by the setting "filename.keystore", opened with "keystore.pass". Without a readable
 * keystore the connections go out without a client certificate.
 */
public final class MutualAuthProvider extends StandardProvider {

    public MutualAuthProvider(Context context) {
        super(context, new HurlStack(null, clientCertificateFactory()));
    }

    private static SSLSocketFactory clientCertificateFactory() {
        String password = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "keystore.pass");
        try (InputStream in = ServiceConfig.openAsset(
                ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "filename.keystore"))) {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, password.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            return ssl.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
