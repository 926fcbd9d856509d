/*
 * Runs a repeating search for set-top boxes on the IntentService worker thread. Each round sends
 * one SSDP multicast message and collects replies for about 13 seconds, handing each reply to its
 * own SsdpResponseHandler thread. It then drops entries of BoxManager.boxes whose host did not
 * reply and fails both a reachability check and a TCP port check, and broadcasts
 * ACTION_BOX_FOUND_UPDATE. Rounds are 5 seconds apart and continue until stopSearchLoop clears the
 * static searching flag, which is guarded by lock and read through isSearching. A Wi-Fi multicast
 * lock is held during each round so the device receives the multicast replies.
 */
package com.calmetra.companionlib.search;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.model.Box;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BoxSearchService extends IntentService {

    /**
     * Sent by sendBoxFoundBroadcast and matched in AbstractSearchBoxReceiver.onReceive, so
     * receivers learn that the box list may have changed.
     */
    public static final String ACTION_BOX_FOUND_UPDATE =
            "com.calmetra.mobileshare.broadcast.action.BOX_FOUND_UPDATE";

    /**
     * Static, so it is shared by every instance and by isSearching; every write happens under
     * lock.
     */
    private static boolean searching = false;
    private static final Object lock = new Object();

    /**
     * A new lock is created each round; it is kept in a field so that stopSearchLoop, called from
     * onDestroy on another thread, can release it.
     */
    private WifiManager.MulticastLock multicastLock;

    public BoxSearchService(String name) {
        super(name);
    }

    public BoxSearchService() {
        super("BoxSearchService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the loop in onHandleIntent once the current round or pause
        // finishes, because that loop runs on the worker thread, not on this one.
        stopSearchLoop();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Clears any leftover flag and releases any held multicast lock before the new loop
        // starts; IntentService handles queued intents one at a time, so a second start is only
        // handled after the previous loop has ended.
        stopSearchLoop();
        synchronized (lock) {
            searching = true;
        }
        while (searching) {
            /** Skips the scan, but not the pause, once the search was stopped */
            scan: {
                synchronized (lock) {
                    // When the search was stopped during the previous pause, the scan is skipped
                    // and the while condition then ends the loop.
                    if (!searching) break scan;
                }
                WifiManager m = (WifiManager) CompanionGlobals.context.getSystemService(Context.WIFI_SERVICE);
                multicastLock = m.createMulticastLock("multicastLock");

                /*
                 *  set this lock as reference counted so that every acquire call must eventually be balanced by
                 *  a call to the lock's release method: only when the number of release calls matches
                 *  the number of calls made to acquire will the lock be actually released.
                 */
                multicastLock.setReferenceCounted(true);
                try {
                    // Because the lock is reference counted, each acquire here needs exactly one
                    // release, which happens on the success path below or in the catch block.
                    if (!multicastLock.isHeld()) {
                        multicastLock.acquire();
                    }

                    /** Search for STB boxes through SSDP */
                    long startTime = System.currentTimeMillis();
                    SsdpSocket ssdpSocket = null;
                    // Synchronized because handler threads add hosts to it while this thread later
                    // checks it during pruning.
                    List<String> foundHosts = Collections.synchronizedList(new ArrayList<String>());
                    try {
                        ssdpSocket = new SsdpSocket();
                        String ssdpProbe = "NOTIFY * HTTP/1.1\r\n" +
                                "HOST:239.255.255.250:1900\r\n" +
                                "NTS:ssdp:alive\r\n" +
                                "NT:urn:microsoft:mediaroom:remote:1\r\n" +
                                "x-mediaroom-device-id:*\r\n\r\n";
                        // The length is the character count, which equals the byte count only
                        // because the message is plain ASCII.
                        DatagramPacket packet = new DatagramPacket(ssdpProbe.getBytes(), ssdpProbe.length(), ssdpSocket.group, ssdpSocket.port);
                        ssdpSocket.socket.send(packet);
                        // receive blocks for at most the socket's 13000 ms timeout, so a silent
                        // network ends this loop with SocketTimeoutException rather than through
                        // the time check.
                        while (System.currentTimeMillis() - startTime < 13000) {
                            // A new buffer for each packet is needed because the handler thread
                            // reads it after this loop has moved on; replies longer than 1024
                            // bytes are cut off.
                            byte[] buf = new byte[1024];
                            DatagramPacket recv = new DatagramPacket(buf, buf.length);
                            ssdpSocket.socket.receive(recv);
                            new Thread(new SsdpResponseHandler(this, recv, foundHosts)).start();
                        }
                    } catch (SocketTimeoutException e) {
                        // no more responses within the search window
                    } catch (Exception e) {

                    } finally {
                        if (ssdpSocket != null) {
                            ssdpSocket.close();
                        }
                    }

                    // Holding the list's monitor makes handler threads that call add wait until
                    // pruning has finished.
                    synchronized (foundHosts) {
                        Object[] args = {foundHosts.size(), foundHosts.toString()};
                        /** Clean up the boxes that no longer exist */
                        for (Map.Entry<String, Box> entry : BoxManager.boxes.entrySet()) {
                            // A box missing from this round's replies is removed only if the 1 s
                            // reachability check and the 1 s TCP connect to its port both fail.
                            // Removing entries while iterating a ConcurrentHashMap does not throw.
                            if (!foundHosts.contains(entry.getKey())) {
                                Object[] args1 = {entry.getValue().getName(), entry.getKey()};
                                boolean reachable = isReachableHost(entry.getKey());
                                if (!reachable) {
                                    reachable = isPortOpen(entry.getKey(), entry.getValue().getPort());
                                }
                                Object[] args2 = {entry.getValue().getName(), entry.getKey(), reachable};
                                if (!reachable) {
                                    BoxManager.boxes.remove(entry.getKey());
                                    sendBoxFoundBroadcast();
                                }
                            }
                        }
                        Object[] args3 = {BoxManager.boxes.size(), System.currentTimeMillis() - startTime};
                    }

                    // Sent once every round, even when nothing changed, so receivers always
                    // refresh after a scan.
                    sendBoxFoundBroadcast();
                    if (multicastLock.isHeld()) {
                        multicastLock.release();
                    }
                } catch (Exception e) {
                    Object[] args = {e.getClass().getSimpleName()};
                    // Releasing here as well keeps a failed round from leaving the reference count
                    // unbalanced.
                    if (multicastLock != null && multicastLock.isHeld()) {
                        multicastLock.release();
                    }
                }
            }

            try {
                // The pause also runs after a skipped scan; an interrupt only shortens it.
                Thread.sleep(5000);
            } catch (InterruptedException ie) {

            }
        }
    }

    private void stopSearchLoop() {
        synchronized (lock) {
            BoxSearchService.searching = false;
        }
        // Releasing here can happen while the worker thread still holds the lock in a round; the
        // isHeld checks on the worker side then skip their own release.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    private static boolean isReachableHost(String host) {
        boolean ret = false;

        /** Only check IPv4 addresses */
        if (!TextUtils.isEmpty(host)) {
            String[] hostParts = host.split(Pattern.quote("."));
            if (hostParts.length == 4) {
                byte[] ipAddress = new byte[4];
                for (int i = 0; i < 4; i++) {
                    ipAddress[i] = (byte) Integer.parseInt(hostParts[i]);
                }

                try {
                    InetAddress inetAddress = InetAddress.getByAddress(ipAddress);
                    if (inetAddress != null) {
                        ret = inetAddress.isReachable(1000);
                    }
                } catch (IOException e) {
                    Object[] args = {host};
                }
            }
        }

        return ret;
    }

    /**
     * Returns true only when a TCP connection to host:port completes within 1000 ms; the socket is
     * closed in every case.
     */
    private static boolean isPortOpen(String host, int port) {
        boolean ret = false;
        if (!TextUtils.isEmpty(host)) {
            Socket socket = null;
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 1000);
                ret = true;
            } catch (IOException e) {
                Object[] args = {host, port};
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ie) {
                    }
                }
            }
        }
        return ret;
    }

    static Map<String, String> parseSsdpHeaders(final String headers) {
        Object[] args = {headers};
        BufferedReader reader = new BufferedReader(new StringReader(headers));
        String line;
        int index;
        Map<String, String> dict = new HashMap<String, String>();
        try {
            while ((line = reader.readLine()) != null) {
                index = line.indexOf(':');
                if (index >= 0 && index < line.length()) {
                    dict.put(line.substring(0, index),
                            line.substring(index + 1).trim());
                }
            }
        } catch (IOException e) {

        }
        return dict;
    }

    /**
     * The intent names no package, so any receiver registered for this action gets it.
     */
    static void sendBoxFoundBroadcast() {
        Intent intent = new Intent(ACTION_BOX_FOUND_UPDATE);
        CompanionGlobals.context.sendBroadcast(intent);
    }

    /**
     * The read happens under the same lock as the writes, so callers on other threads see the
     * current value.
     */
    public static boolean isSearching() {
        synchronized (lock) {
            return searching;
        }
    }
}
