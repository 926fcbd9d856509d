/*
 * Runs an HTTP server on the loopback address. Its handler at / routes each request by method and
 * first path segment, and /upload goes to the Uploads handler, which reads the same device map. A
 * client first POSTs /profile/register/ID and gets the token back in x-wittv-identifier; profile
 * updates, validation, contacts, shares and companion pairing check that header against a
 * registered device's token and answer 401 when none matches. Contacts bodies, share create and
 * views bodies, and their replies are AES-encrypted with a 16-byte key cut from the SHA-1 of the
 * decoded platform secret, and contacts also checks the time-bound x-wittv-authorization token.
 * All state sits in public concurrent maps and volatile fields, so a test can seed users with
 * addUser, mark watchers with watch, or change versions and settings while the server runs. An
 * exception thrown in a route is answered with 400 and its text.
 */
package com.calmetra.stubs.backend;

import com.calmetra.mobilesharelib.auth.TokenUtils;
import com.calmetra.stubs.box.SetTopBox;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's backend service, on loopback (http://127.0.0.1:PORT): every call of the
 * service library and the companion library's cloud pairing. It answers from what the client
 * sends and from its own state: the app versions it offers (the update check reads the version in
 * the User-Agent), the server settings, whitelist, help and terms it holds, the devices it
 * registered (each with its token, name and photo), the accounts (msisdn or e-mail) bound to them,
 * the shares made (targets, state, duration, who watched) and the boxes paired. Contacts, account
 * and share bodies are AES under the platform key it shares with the app (PLATFORM_KEY, in the
 * form TokenUtils.decodeSecret reads), and the contacts calls must carry a valid
 * x-wittv-authorization token.
 */
public final class Backend {

    public static final int PORT = 18080;
    public static final String PLATFORM_KEY = "Kx7q2Z8m1082Kb1113DEm1111Z1123DjP0981F0972cE0991F1073dDp0451Q1123tqD1083qbD0971C1163JUc1021m1111p1142nw1090";

    /** A registered device: its token and profile */
    public static final class Device {
        public volatile String token;
        public volatile String name;
        public volatile String surname;
        public volatile byte[] photo;
        public volatile String photoType;
    }

    /** A share: its owner device, kind, targets (accounts), state and the accounts that watched */
    public static final class Share {
        public final String owner;
        public final String type;
        public final List<String> targets;
        public volatile String state = "CREATED";
        public volatile long duration;
        public final Set<String> watching = ConcurrentHashMap.newKeySet();
        public final Set<String> watched = ConcurrentHashMap.newKeySet();

        Share(String owner, String type, List<String> targets) {
            this.owner = owner;
            this.type = type;
            this.targets = targets;
        }
    }

    public volatile String latestVersion = "1.0";
    public volatile String minimumVersion = "1.0";
    public final Properties settings = settings();
    public volatile String whitelist = "<whitelist>\n"
            + "    <entry name=\"OMX.google.h264.encoder\" version=\"35\" device=\"robolectric\"/>\n"
            + "    <entry name=\"c2.android.avc.encoder\" version=\"35\" device=\"robolectric\"/>\n"
            + "</whitelist>\n";
    public volatile String helpHeader = "Help";
    public final Map<String, List<String[]>> help = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());
    public volatile int termsVersion = 1;
    public volatile String termsTitle = "Terms of use";
    public volatile String termsText = "<p>Shares go only to the contacts you choose.</p>";

    /** Devices by device id */
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Device ids by the account (msisdn or e-mail) bound to them */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    public final Map<String, Share> shares = new ConcurrentHashMap<>();
    /** Cloud pairings by box guid: the pair request's attributes */
    public final Map<String, Map<String, String>> pairings = new ConcurrentHashMap<>();

    /** The file transfer calls, under /upload */
    public final Uploads uploads = new Uploads(this);
    private final HttpServer server;
    private final byte[] key;

    public Backend(int port) throws Exception {
        String secret = TokenUtils.decodeSecret(PLATFORM_KEY);
        key = Arrays.copyOf(sha1(secret.getBytes(StandardCharsets.UTF_8)), 16);
        help.put("Sharing", new ArrayList<>(Arrays.asList(new String[] {"question", "Who can I share with?"},
                new String[] {"response", "With the contacts that use the service."})));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::handle);
        server.createContext("/upload", uploads);
        server.start();
    }

    /** The server settings it starts with */
    public static Properties settings() {
        Properties settings = new Properties();
        settings.setProperty("config.name", "backend");
        settings.setProperty("config.version", "2");
        settings.setProperty("share.max.contacts", "20");
        settings.setProperty("share.max.time", "300");
        settings.setProperty("share.localplay.timeout", "60000");
        settings.setProperty("help.opengroup.position.contacts.share", "0");
        settings.setProperty("help.opengroup.position.user.info", "1");
        settings.setProperty("contacts.sync.period", "86400");
        settings.setProperty("uploads.history.max.items", "50");
        settings.setProperty("low.bandwidth.threshold.in.bps", "300000");
        settings.setProperty("clean.cache.on.percentage", "10");
        settings.setProperty("videos.restriction.max.length", "600");
        settings.setProperty("videos.restriction.max.size", "104857600");
        settings.setProperty("videos.transcoding.output", "mp4");
        settings.setProperty("videos.transcoding.resolution", "1280x720");
        settings.setProperty("videos.transcoding.bitrate", "2000000");
        settings.setProperty("videos.transcode.bypass.max.resolution", "1280x720");
        settings.setProperty("videos.transcode.max.allowed.video.bitrate", "4000000");
        settings.setProperty("videos.transcode.bypass.video.codec", "h264");
        settings.setProperty("videos.transcode.bypass.audio.codec", "aac");
        settings.setProperty("videos.transcode.bypass.audio.frequency", "44100,48000");
        settings.setProperty("images.resize.resolution", "1280x720");
        settings.setProperty("images.resize.bypass.resolution", "1920x1080");
        return settings;
    }

    public void stop() {
        server.stop(0);
    }

    /** Another user of the service: a registered device with the given accounts bound to it */
    public String addUser(String deviceId, String... boundAccounts) {
        Device device = new Device();
        device.token = UUID.randomUUID().toString();
        devices.put(deviceId, device);
        for (String account : boundAccounts) {
            accounts.put(account, deviceId);
        }
        return device.token;
    }

    /** A target of a share starts (true) or stops watching it */
    public void watch(String shareId, String account, boolean on) {
        Share share = shares.get(shareId);
        if (on) {
            share.watching.add(account);
            share.watched.add(account);
        } else {
            share.watching.remove(account);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String[] path = x.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> query = query(x.getRequestURI().getRawQuery());
            String method = x.getRequestMethod();
            String route = method + " /" + path[0];
            if (route.equals("POST /app")) {
                update(x);
            } else if (route.equals("GET /settings")) {
                StringWriter text = new StringWriter();
                settings.store(text, null);
                send(x, 200, "text/plain", text.toString().getBytes(StandardCharsets.ISO_8859_1));
            } else if (route.equals("GET /whitelist")) {
                send(x, 200, "application/xml", whitelist.getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("GET /help")) {
                send(x, 200, "application/xml", help().getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("GET /terms")) {
                send(x, 200, "application/xml", ("<terms version=\"" + termsVersion + "\" title=\"" + esc(termsTitle)
                        + "\" description=\"" + esc(termsText) + "\"/>").getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("POST /profile") && path.length == 3) {
                profile(x, path[1], path[2], query, body);
            } else if (route.equals("GET /profile") && path.length == 3 && path[1].equals("validate")) {
                Device device = devices.get(path[2]);
                if (device == null || !device.token.equals(x.getRequestHeaders().getFirst("x-wittv-identifier"))) {
                    send(x, 401, null, null);
                } else {
                    sendToken(x, device);
                }
            } else if (route.equals("POST /contacts") && path.length == 2) {
                contacts(x, path[1], decrypt(body));
            } else if (path[0].equals("share")) {
                share(x, method, path, body);
            } else if (route.equals("POST /companion") && path.length == 2 && path[1].equals("pair")) {
                if (deviceOf(x) == null) {
                    send(x, 401, null, null);
                } else {
                    Map<String, String> pair = attrs(new String(body, StandardCharsets.UTF_8), "pair").get(0);
                    pairings.put(pair.get("guid"), pair);
                    send(x, 200, null, null);
                    // The service hands the pairing on to the box with that guid, when it is on
                    SetTopBox box = SetTopBox.running.get(pair.get("guid"));
                    if (box != null) box.pairedByService(pair);
                }
            } else {
                send(x, 404, null, null);
            }
        } catch (Exception e) {
            send(x, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** FORCE below the minimum version, OPTIONAL below the latest, NONE otherwise */
    private void update(HttpExchange x) throws IOException {
        String[] agent = x.getRequestHeaders().getFirst("User-Agent").split("/");
        String version = agent.length > 1 ? agent[1] : "";
        String type = compare(version, minimumVersion) < 0 ? "FORCE" : compare(version, latestVersion) < 0 ? "OPTIONAL" : "NONE";
        String message = type.equals("NONE") ? "" : "Version " + latestVersion + " is available.";
        send(x, 200, "application/xml", ("<body><update>" + type + "</update><updateMessage>" + message
                + "</updateMessage><updateLink>http://127.0.0.1:" + PORT + "/app/download/" + latestVersion
                + "</updateLink></body>").getBytes(StandardCharsets.UTF_8));
    }

    private void profile(HttpExchange x, String action, String deviceId, Map<String, String> query, byte[] body) throws IOException {
        Device device = devices.get(deviceId);
        if (action.equals("register")) {
            if (device == null) {
                device = new Device();
                devices.put(deviceId, device);
            }
            device.token = UUID.randomUUID().toString();
        } else if (!action.equals("update") || device == null
                || !device.token.equals(x.getRequestHeaders().getFirst("x-wittv-identifier"))) {
            send(x, 401, null, null);
            return;
        }
        device.name = query.get("name");
        device.surname = query.get("surname");
        if (body.length > 0) {
            device.photo = body;
            device.photoType = x.getRequestHeaders().getFirst("Content-Type");
        }
        if (action.equals("register")) {
            sendToken(x, device);
        } else {
            send(x, 200, null, null);
        }
    }

    private void sendToken(HttpExchange x, Device device) throws IOException {
        x.getResponseHeaders().add("x-wittv-identifier", device.token);
        x.getResponseHeaders().add("x-wittv-servertime", Long.toString(System.currentTimeMillis() / 1000));
        send(x, 200, null, null);
    }

    /** /sync answers the contacts whose number or e-mail is bound to a user; /validate binds one */
    private void contacts(HttpExchange x, String action, String xml) throws Exception {
        String deviceId = deviceOf(x);
        if (deviceId == null || !authorized(x.getRequestHeaders().getFirst("x-wittv-authorization"), deviceId)) {
            send(x, 401, null, null);
            return;
        }
        StringBuilder out = new StringBuilder();
        if (action.equals("sync")) {
            int count = 0;
            for (Map<String, String> contact : attrs(xml, "contact")) {
                String account = contact.containsKey("msisdn") ? contact.get("msisdn") : contact.get("email");
                if (accounts.containsKey(account)) {
                    String kind = contact.containsKey("msisdn") ? "msisdn" : "email";
                    out.append("<contact id=\"").append(contact.get("id")).append("\" ").append(kind)
                            .append("=\"").append(esc(account)).append("\"/>");
                    count++;
                }
            }
            out.insert(0, "<contacts count=\"" + count + "\" limit=\"1000\">").append("</contacts>");
        } else {
            Map<String, String> contact = attrs(xml, "contact").get(0);
            String kind = contact.containsKey("msisdn") ? "msisdn" : "email";
            String account = contact.get(kind);
            String owner = accounts.putIfAbsent(account, deviceId);
            out.append("<contact id=\"").append(contact.get("id")).append("\"");
            if (owner == null || owner.equals(deviceId)) {
                out.append(" ").append(kind).append("=\"").append(esc(account)).append("\"");
            }
            out.append("/>");
        }
        sendEncrypted(x, out.toString());
    }

    private void share(HttpExchange x, String method, String[] path, byte[] body) throws Exception {
        String deviceId = deviceOf(x);
        if (deviceId == null) {
            send(x, 401, null, null);
            return;
        }
        if (method.equals("POST") && path.length == 2 && path[1].equals("views")) {
            StringBuilder out = new StringBuilder("<shares>");
            for (Map<String, String> asked : attrs(decrypt(body), "share")) {
                Share share = shares.get(asked.get("id"));
                if (share != null && share.owner.equals(deviceId)) {
                    out.append("<share id=\"").append(esc(asked.get("id"))).append("\">");
                    for (String account : share.watched) {
                        out.append(target(account, null));
                    }
                    out.append("</share>");
                }
            }
            sendEncrypted(x, out.append("</shares>").toString());
        } else if (method.equals("POST") && path.length == 2) {
            List<String> targets = new ArrayList<>();
            for (Map<String, String> target : attrs(decrypt(body), "target")) {
                targets.add(target.containsKey("msisdn") ? target.get("msisdn") : target.get("email"));
            }
            String id = UUID.randomUUID().toString();
            shares.put(id, new Share(deviceId, path[1], targets));
            sendEncrypted(x, "<share id=\"" + id + "\"/>");
        } else if (shares.containsKey(path[1]) && shares.get(path[1]).owner.equals(deviceId)) {
            Share share = shares.get(path[1]);
            if (method.equals("GET") && path.length == 2) {
                StringBuilder out = new StringBuilder("<share>");
                for (String account : share.targets) {
                    out.append(target(account, share.watching.contains(account) ? "connected" : "disconnected"));
                }
                sendEncrypted(x, out.append("</share>").toString());
            } else if (method.equals("POST") && path.length == 4 && path[3].equals("update")) {
                Matcher duration = Pattern.compile("<duration>(\\d+)</duration>").matcher(new String(body, StandardCharsets.UTF_8));
                share.state = path[2];
                share.duration = duration.find() ? Long.parseLong(duration.group(1)) : 0;
                send(x, 200, null, null);
            } else {
                send(x, 404, null, null);
            }
        } else {
            send(x, 404, null, null);
        }
    }

    private String deviceOf(HttpExchange x) {
        String token = x.getRequestHeaders().getFirst("x-wittv-identifier");
        for (Map.Entry<String, Device> device : devices.entrySet()) {
            if (device.getValue().token != null && device.getValue().token.equals(token)) {
                return device.getKey();
            }
        }
        return null;
    }

    /**
     * The token is AES_k1(inner + device id + %016d server time + flag), inner being
     * Base64(SHA-1(AES_k2(device id + %016d time))) with k2 = SHA-1(secret + %016d time): it must
     * be made for this device within five minutes of now.
     */
    private boolean authorized(String header, String deviceId) throws Exception {
        if (header == null) {
            return false;
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        String data = new String(cipher.doFinal(Base64.getDecoder().decode(header)), StandardCharsets.UTF_8);
        String device = data.substring(28, 64);
        long time = Long.parseLong(data.substring(64, 80));
        String secret = TokenUtils.decodeSecret(PLATFORM_KEY);
        Cipher inner = Cipher.getInstance("AES/ECB/PKCS5Padding");
        inner.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha1(String.format(Locale.ROOT, "%s%016d",
                secret, time).getBytes(StandardCharsets.UTF_8)), 16), "AES"));
        String expected = Base64.getEncoder().encodeToString(sha1(inner.doFinal(String.format(Locale.ROOT, "%s%016d", device, time)
                .getBytes(StandardCharsets.UTF_8))));
        return device.equals(deviceId) && data.startsWith(expected)
                && Math.abs(System.currentTimeMillis() / 1000 - time) <= 300;
    }

    private String help() {
        StringBuilder out = new StringBuilder("<help header=\"" + esc(helpHeader) + "\">");
        synchronized (help) {
            for (Map.Entry<String, List<String[]>> group : help.entrySet()) {
                out.append("<groupItem title=\"").append(esc(group.getKey())).append("\">");
                for (String[] item : group.getValue()) {
                    out.append("<item type=\"").append(item[0]).append("\" text=\"").append(esc(item[1])).append("\"/>");
                }
                out.append("</groupItem>");
            }
        }
        return out.append("</help>").toString();
    }

    private static String target(String account, String state) {
        return "<target" + (state != null ? " state=\"" + state + "\"" : "")
                + (account.contains("@") ? " email=\"" : " msisdn=\"") + esc(account) + "\"/>";
    }

    private String decrypt(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(body), StandardCharsets.UTF_8);
    }

    private void sendEncrypted(HttpExchange x, String xml) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        send(x, 200, "application/octet-stream", cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (body == null && status >= 400) {
            // an error carries its reason, as real servers' do
            body = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        if (type != null) {
            x.getResponseHeaders().add("Content-Type", type);
        }
        x.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The attributes of every element with the given name */
    private static List<Map<String, String>> attrs(String xml, String element) {
        List<Map<String, String>> found = new ArrayList<>();
        Matcher e = Pattern.compile("<" + element + "\\b([^>]*?)/?>").matcher(xml);
        while (e.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher a = Pattern.compile("([\\w.-]+)=[\"']([^\"']*)[\"']").matcher(e.group(1));
            while (a.find()) {
                attributes.put(a.group(1), a.group(2).replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&quot;", "\"").replace("&amp;", "&"));
            }
            found.add(attributes);
        }
        return found;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0)
                    - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] sha1(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }
}
