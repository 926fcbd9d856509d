package com.calmetra.companionlib.search;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

public final class SsdpSocket {

    MulticastSocket socket;
    InetAddress group;

    public SsdpSocket() throws IOException {
        socket = new MulticastSocket(1900);
        socket.setBroadcast(true);
        socket.setSoTimeout(13000);
        group = InetAddress.getByName("239.255.255.250");
        socket.joinGroup(group);
    }

    public final void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
