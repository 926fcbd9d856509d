/*
 * Opens the UDP multicast socket on port 1900 that is used for one search round. It also resolves
 * the group and port that BoxSearchService sends its probe to, reading the socket, group and port
 * fields directly.
 */
package com.calmetra.companionlib.search;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.utils.ConfigUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

public final class SsdpSocket {

    MulticastSocket socket;
    InetAddress group;
    int port;

    public SsdpSocket() throws IOException {
        socket = new MulticastSocket(1900);
        try {
            socket.setBroadcast(true);
            // Matches the 13-second search window in BoxSearchService, so receive ends once
            // replies stop arriving.
            socket.setSoTimeout(13000);
            // The search target ("host:port") comes from the configuration; by default the SSDP
            // multicast group
            String target = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.ssdp.target");
            // The target must be written as "host:port"; a value with no port throws
            // ArrayIndexOutOfBoundsException, which the catch below handles.
            String[] hostPort = (target != null ? target : "239.255.255.250:1900").split(":");
            group = InetAddress.getByName(hostPort[0]);
            port = Integer.parseInt(hostPort[1]);
            // Only multicast addresses are joined, so a unicast target can also be used for
            // sending.
            if (group.isMulticastAddress()) socket.joinGroup(group);
        } catch (IOException | RuntimeException e) {
            // Closing before rethrowing frees port 1900, because a constructor that throws gives
            // the caller no object it could close.
            socket.close();
            throw e;
        }
    }

    public final void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
