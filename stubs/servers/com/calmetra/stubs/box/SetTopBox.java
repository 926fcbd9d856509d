package com.calmetra.stubs.box;

import com.calmetra.companionlib.sdk.ByteUtils;
import com.calmetra.companionlib.sdk.EntityEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for a Mediaroom set-top box on the LAN, on loopback: it answers the SSDP search with
 * its Location, USN and device name; it serves POST /companion, checking each request's hash and
 * signature with the project's own EntityEncoder and answering signed and encoded the same way
 * (op=pair with the PIN it shows, hello, open, event, remotekey); it takes the companion id and
 * key of a pairing the backend stand-in hands on; and, as the share web app the
 * box opens, it calls the phone's local server back (/here, /accept for the share invite,
 * /playing?Cursor=N) and fetches the shared picture or every file of the shared playlist from it.
 */
public final class SetTopBox {

    /** The boxes that are on, by USN: the backend stand-in hands a cloud pairing on to one of them */
    public static final Map<String, SetTopBox> running = new ConcurrentHashMap<>();
    public final String usn = "uuid:" + UUID.randomUUID();
    public final String name;
    /** Ops received, e.g. "hello", "open <url>", "event <event>", "remotekey exit" */
    public final List<String> ops = Collections.synchronizedList(new ArrayList<String>());
    /** Calls made to the phone's server, e.g. "/accept 202" */
    public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /** Files fetched from the phone, by path */
    public final Map<String, byte[]> fetched = new ConcurrentHashMap<>();
    /** Keys of the companions paired with this box, by cid */
    public final Map<String, byte[]> paired = new ConcurrentHashMap<>();

    private final byte[] pin;
    private final String announcedHost;
    private final InetAddress address = InetAddress.getLoopbackAddress();
    private final DatagramSocket ssdp;
    private final ServerSocket http;
    /** The phone's local server, from the last opened share URL */
    private volatile String base;

    /**
     * @param pin the 16 hex digits the box shows for pairing
     * @param announcedHost the host put in the SSDP Location (the box's address)
     */
    public SetTopBox(String name, String pin, String announcedHost) throws IOException {
        this.name = name;
        this.pin = ByteUtils.hexToBytes(pin);
        this.announcedHost = announcedHost;
        ssdp = new DatagramSocket(0, address);
        http = new ServerSocket(0, 50, address);
        thread(this::answerSearches);
        thread(this::serveCompanion);
        running.put(usn, this);
    }

    public int port() {
        return http.getLocalPort();
    }

    public String location() {
        return announcedHost + ":" + port();
    }

    /** The value for the SSDP target setting, where this box hears searches */
    public String ssdpTarget() {
        return address.getHostAddress() + ":" + ssdp.getLocalPort();
    }

    /** The box goes away: no more search answers, companion requests are refused */
    public void stop() throws IOException {
        running.remove(usn);
        ssdp.close();
        http.close();
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "set-top box");
        t.setDaemon(true);
        t.start();
    }

    private void answerSearches() {
        byte[] buf = new byte[1024];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buf, buf.length);
                ssdp.receive(probe);
                String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.US_ASCII);
                if (!text.contains("urn:microsoft:mediaroom:remote:1")) continue;
                byte[] answer = ("HTTP/1.1 200 OK\r\nLocation: " + location() + "\r\nUSN: " + usn
                        + "\r\nx-mediaroom-device-name: " + name + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(answer, answer.length, probe.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serveCompanion() {
        while (!http.isClosed()) {
            try (Socket s = http.accept()) {
                if (http.isClosed()) break; // accepted while stop() closed the socket: the box is gone
                InputStream in = new BufferedInputStream(s.getInputStream());
                String[] requestLine = readLine(in).split(" ");
                int length = 0;
                for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                    if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
                }
                byte[] body = in.readNBytes(length);
                byte[] response = requestLine[0].equals("POST") && requestLine[1].startsWith("/companion?")
                        ? companion(query(requestLine[1].substring(11)), body, s.getLocalAddress())
                        : status("404 Not Found");
                OutputStream out = s.getOutputStream();
                out.write(response); // head and body in one write
                out.flush();
            } catch (Exception e) {
                // closed, or a broken request: the connection is dropped
            }
        }
    }

    /** Checks the request's hash, decodes it, runs the op and answers encoded and signed */
    private byte[] companion(Map<String, String> q, byte[] body, InetAddress local) throws IOException {
        String cid = q.get("cid");
        byte[] id = ByteUtils.guidToBytes(cid);
        byte[] key = paired.getOrDefault(cid, pin); // an unknown companion can only pair, with the PIN
        EntityEncoder encoder = new EntityEncoder(id, key);
        byte[] hash = ByteUtils.hexToBytes(q.get("hash"));
        int seq = ByteUtils.readInt(hash, 0);
        if (hash.length != 16 || seq != (int) Long.parseLong(q.get("seq"), 16) || ByteUtils.readInt(hash, 4) != body.length
                || !Arrays.equals(hash, encoder.getSignature(id, local, seq, body.length))) {
            return status("403 Forbidden");
        }
        byte[] decoded = encoder.Decode(new ByteArrayInputStream(body), body.length);
        if (decoded == null) return status("400 Bad Request");
        Map<String, String> p = query(new String(decoded, StandardCharsets.UTF_8));
        String op = p.get("op");
        String device = "";
        if ("pair".equals(op) && !paired.containsKey(cid)) {
            if (!ByteUtils.bytesToHex(pin, 4).equalsIgnoreCase(p.get("key"))) return status("403 Forbidden");
            byte[] newKey = new byte[8];
            new SecureRandom().nextBytes(newKey);
            String newCid = UUID.randomUUID().toString().toUpperCase();
            paired.put(newCid, newKey);
            device = "<device cid=\"" + newCid + "\" key=\"" + ByteUtils.bytesToHex(newKey, 8) + "\" seq=\"1\" tags=\"\"/>";
            ops.add(op);
        } else if (!paired.containsKey(cid)) {
            return status("403 Forbidden");
        } else if ("open".equals(op)) {
            String url = p.get("url");
            ops.add(op + " " + url);
            thread(() -> shareApp(url, true));
        } else if ("event".equals(op)) {
            String event = URLDecoder.decode(p.get("event"), "UTF-8"); // the share app decodes the event text once more
            ops.add(op + " " + event);
            thread(() -> shareApp(event, false));
        } else if ("remotekey".equals(op)) {
            ops.add(op + " " + p.get("key"));
        } else {
            ops.add(op);
        }
        byte[] xml = ("<response usn=\"" + usn + "\" name=\"" + name + "\">" + device + "</response>").getBytes(StandardCharsets.UTF_8);
        byte[] encoded = encoder.Encode(new ByteArrayInputStream(xml), xml.length);
        String signature = ByteUtils.bytesToHex(encoder.getSignature(id, local, seq, encoded.length), 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Encoding: x-mediaroom-companion-encoding\r\n"
                + "x-mediaroom-companion-signature: " + signature + "\r\nContent-Length: " + encoded.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(encoded);
        return out.toByteArray();
    }

    /**
     * A pairing the service hands on: the box takes the companion's id and key, then opens the
     * share asked for as a paired box does, calling the phone back at the ip and port it was given
     */
    public void pairedByService(Map<String, String> pair) {
        paired.put(pair.get("cid").toUpperCase(), ByteUtils.hexToBytes(pair.get("key"))); // as requests name the cid
        thread(() -> shareApp("?type=" + pair.get("type") + "&ip=" + pair.get("ip") + "&port=" + pair.get("port"), true));
    }

    /** The web app the box opens: it reaches the phone at ip:port from the URL */
    private void shareApp(String url, boolean opened) {
        Map<String, String> q = query(url.substring(url.indexOf('?') + 1));
        if (opened) {
            base = "http://" + q.get("ip") + ":" + q.get("port");
            get("/here");
            // only the share invite (the open URL with nothing to play) is accepted
            if (!q.containsKey("image") && !q.containsKey("playlist")) get("/accept");
        }
        if (base == null) return;
        if (q.containsKey("image")) fetch(q.get("image"));
        if (q.containsKey("playlist")) {
            byte[] playlist = fetch(q.get("playlist"));
            Matcher m = Pattern.compile("(video|music|cover)=\"([^\"]+)\"").matcher(new String(playlist, StandardCharsets.UTF_8));
            for (int cursor = 1; m.find(); ) { // Cursor: the playing entry's 1-based position, as the app numbers pages
                fetch(m.group(2).replace("&amp;", "&"));
                if (!m.group(1).equals("cover")) get("/playing?Cursor=" + cursor++);
            }
        }
    }

    private byte[] fetch(String path) {
        byte[] data = get(encodePath(path));
        fetched.put(path, data);
        return data;
    }

    private static String encodePath(String path) {
        try {
            return new URI(null, null, path, null).getRawPath();
        } catch (Exception e) {
            return path;
        }
    }

    private byte[] get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URI(base + path).toURL().openConnection();
            int code = c.getResponseCode();
            byte[] data = code < 400 ? c.getInputStream().readAllBytes() : new byte[0];
            callbacks.add(path + " " + code);
            return data;
        } catch (Exception e) {
            callbacks.add(path + " " + e);
            return new byte[0];
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    /** Splits "a=1&b=2", decoding each value once */
    private static Map<String, String> query(String text) {
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return m;
    }

    private static byte[] status(String status) {
        return ("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }
}
