/*
 * Handles one SSDP reply on its own thread. It parses the headers, adds the reply's host to the
 * round's shared foundHosts list, and registers a box for any host not yet in BoxManager.boxes,
 * followed by an update broadcast.
 */
package com.calmetra.companionlib.search;

import java.net.DatagramPacket;
import java.util.List;
import java.util.Map;

final class SsdpResponseHandler implements Runnable {

    final BoxSearchService service;
    final DatagramPacket packet;
    final List foundHosts;

    SsdpResponseHandler(BoxSearchService service, DatagramPacket datagramPacket, List list) {
        this.service = service;
        packet = datagramPacket;
        foundHosts = list;
    }

    @Override
    public final void run() {
        // getData returns the whole 1024-byte buffer, so trim is what removes the zero bytes left
        // after a shorter reply.
        final String response = new String(packet.getData()).trim();
        Map<String, String> parseSsdpHeaders = BoxSearchService.parseSsdpHeaders(response);
        String boxHost = parseSsdpHeaders.get("Location");
        String usn = parseSsdpHeaders.get("USN");
        String boxName = parseSsdpHeaders.get("x-mediaroom-device-name");
        // A reply that lacks any of these three headers is ignored and does not count as found.
        if (boxHost == null || usn == null || boxName == null) return;
        String host = boxHost.split(":")[0];
        if (!foundHosts.contains(host)) foundHosts.add(host);
        if (!BoxManager.boxes.containsKey(host)) {
            Object[] args = {boxName, boxHost, usn};
            BoxManager.registerBox(usn, boxName, boxHost);
            BoxSearchService.sendBoxFoundBroadcast();
        }
    }
}
