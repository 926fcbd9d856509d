package com.calmetra.mobilesharelib.model;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A server the app connects to: protocol, host, port and whether it uses TLS.
 */
public class ServerNode {

    private final String protocol;
    private final String host;
    private final int port;
    private final boolean ssl;

    public ServerNode(String protocol, String host, int port, boolean ssl) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.ssl = ssl;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return the URI of the given path on this server, or null when they make no URI
     */
    public URI getUri(String path) {
        try {
            return new URI(protocol, null, host, port, path, null, null);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
