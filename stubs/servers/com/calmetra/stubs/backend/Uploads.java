package com.calmetra.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's file transfer calls (mobileshare.filetransfer), under /upload/SHARE-ID
 * from a registered device (its token in x-wittv-identifier, else 401): the handshake POST (204); the multipart POST
 * of a new upload (its tid part, then the file part of x-wittv-file-length bytes; 413 over the
 * settings' videos.restriction.max.size) answered with the file's info; GET ?tid=&get_upload_info,
 * the bytes held so far and where to PUT the rest; that PUT, whose Content-Range must start where
 * the held bytes end (204 once the file is whole). Each upload keeps the bytes it got, by tid.
 */
public final class Uploads implements HttpHandler {

    /** An upload: its share, name, announced length and the bytes received */
    public static final class Upload {
        public final String share;
        public final String fileName;
        public final long length;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(String share, String fileName, long length) {
            this.share = share;
            this.fileName = fileName;
            this.length = length;
        }
    }

    /** Uploads by tid */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** When set, the connection of the next multipart upload breaks after this many file bytes */
    public volatile long cutAfter = -1;
    /** When set, the next multipart upload keeps only this many file bytes and is never answered */
    public volatile long holdAfter = -1;
    private final Backend backend;

    Uploads(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String[] path = x.getRequestURI().getPath().substring(1).split("/");
            String query = x.getRequestURI().getRawQuery();
            String method = x.getRequestMethod();
            if (!known(x.getRequestHeaders().getFirst("x-wittv-identifier"))) {
                send(x, 401, null, "");
            } else if (path.length < 2) {
                send(x, 404, null, "");
            } else if (method.equals("GET") && query != null && query.endsWith("&get_upload_info")) {
                Upload upload = uploads.get(query.substring(4, query.indexOf('&')));
                if (upload == null || !upload.share.equals(path[1])) {
                    send(x, 404, null, "");
                } else {
                    send(x, 200, "application/xml", "<file-resume-info><file-range start=\"0\" end=\"" + (upload.data.size() - 1)
                            + "\"/><data url=\"" + dataUrl(x, path[1], query.substring(4, query.indexOf('&'))) + "\"/></file-resume-info>");
                }
            } else if (method.equals("PUT") && path.length == 3 && uploads.containsKey(path[2])) {
                resume(x, uploads.get(path[2]));
            } else if (method.equals("POST") && path.length == 2) {
                String type = x.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data; boundary=")) {
                    receive(x, path[1], type.substring(type.indexOf('=') + 1));
                } else {
                    send(x, 204, null, "");
                }
            } else {
                send(x, 404, null, "");
            }
        } catch (IOException e) {
            x.close();
        }
    }

    private boolean known(String token) {
        for (Backend.Device device : backend.devices.values()) {
            if (device.token != null && device.token.equals(token)) {
                return true;
            }
        }
        return false;
    }

    private void receive(HttpExchange x, String share, String boundary) throws IOException {
        long length = Long.parseLong(x.getRequestHeaders().getFirst("x-wittv-file-length"));
        String max = backend.settings.getProperty("videos.restriction.max.size");
        if (max != null && length > Long.parseLong(max)) {
            send(x, 413, null, "");
            return;
        }
        InputStream in = x.getRequestBody();
        String tid = null;
        Upload upload = null;
        for (String line = readLine(in); !line.equals("--" + boundary + "--"); line = readLine(in)) {
            String disposition = "";
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.startsWith("Content-Disposition:")) {
                    disposition = header;
                }
            }
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(disposition);
            if (disposition.contains("name=\"tid\"")) {
                tid = readLine(in);
            } else if (tid != null && fileName.find()) {
                upload = new Upload(share, fileName.group(1), length);
                uploads.put(tid, upload);
                long cut = cutAfter;
                long hold = holdAfter;
                cutAfter = -1;
                holdAfter = -1;
                copy(in, upload.data, Math.min(cut >= 0 ? cut : hold >= 0 ? hold : length, length));
                if (cut >= 0) {
                    // the connection breaks: no answer, and the rest is never read
                    x.close();
                    return;
                }
                if (hold >= 0) {
                    // the rest is read and dropped, and no answer comes: the exchange stays open
                    in.readAllBytes();
                    return;
                }
                readLine(in);
            }
        }
        if (upload == null) {
            send(x, 400, null, "");
            return;
        }
        send(x, 200, "application/xml", "<file><file-info type=\"video\"><file-size>" + upload.data.size() + "</file-size><file-name>"
                + upload.fileName + "</file-name><content-type>application/octet-stream</content-type><data url=\""
                + dataUrl(x, share, tid) + "\"/></file-info></file>");
    }

    private void resume(HttpExchange x, Upload upload) throws IOException {
        Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Content-Range")));
        if (!range.matches() || Long.parseLong(range.group(1)) != upload.data.size() || Long.parseLong(range.group(3)) != upload.length) {
            send(x, 400, null, "");
            return;
        }
        copy(x.getRequestBody(), upload.data, Long.parseLong(range.group(2)) + 1 - upload.data.size());
        send(x, upload.data.size() == upload.length ? 204 : 200, null, "");
    }

    private static String dataUrl(HttpExchange x, String share, String tid) {
        return "http://" + x.getRequestHeaders().getFirst("Host") + "/upload/" + share + "/" + tid;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        for (long left = count; left > 0; ) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            x.getResponseHeaders().add("Content-Type", type);
        }
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
