package com.calmetra.stubs.ingest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the live-video ingest server, on loopback. A share is one chunked HTTP POST from
 * client.net: every chunk holds a uint32LE length, an 8-byte frame header (uint16LE window, 1 for
 * video and 4096 for audio; a flags byte, 2 for a key frame; a zero byte; a uint32LE timestamp in
 * ms) and the payload; a bare CRLF or a zero-size chunk ends the stream. It keeps each share's
 * frames by request path. POST /bandwidth is the bandwidth probe of util.BitrateMonitor: it reads
 * the Content-Length bytes sent and answers with the number it got.
 */
public final class IngestServer {

    public static final class Frame {
        public final boolean video;
        public final boolean keyFrame;
        public final long timestamp;
        public final byte[] payload;

        Frame(boolean video, boolean keyFrame, long timestamp, byte[] payload) {
            this.video = video;
            this.keyFrame = keyFrame;
            this.timestamp = timestamp;
            this.payload = payload;
        }
    }

    public static final class Share {
        public final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
        /** The stream ended with its terminator, not just a closed connection */
        public volatile boolean ended;
        /** The connection is gone */
        public volatile boolean closed;

        public int count(boolean video, boolean keyOnly) {
            int n = 0;
            synchronized (frames) {
                for (Frame frame : frames) {
                    if (frame.video == video && (frame.keyFrame || !keyOnly)) {
                        n++;
                    }
                }
            }
            return n;
        }
    }

    /** The port the settings give the video server (video.service.port) */
    public static final int PORT = 18081;

    /** Shares by request path */
    public final Map<String, Share> shares = new ConcurrentHashMap<>();
    /** Bytes received by each bandwidth probe */
    public final List<Long> probes = Collections.synchronizedList(new ArrayList<Long>());
    private final ServerSocket server;

    public IngestServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "ingest");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                if (server.isClosed()) { // accepted while close() closed the socket: the server is gone
                    socket.close();
                    return;
                }
                Thread thread = new Thread(() -> serve(socket), "ingest-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] request = readLine(in).split(" ");
            String path = request[1].split("\\?")[0];
            long length = -1;
            boolean chunked = false;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                String name = header.substring(0, header.indexOf(':')).trim();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Long.parseLong(value);
                } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                    chunked = value.equalsIgnoreCase("chunked");
                }
            }
            if (request[0].equals("POST") && path.equals("/bandwidth") && length >= 0) {
                long received = 0;
                byte[] buffer = new byte[8192];
                for (int n; received < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - received))) > 0; ) {
                    received += n;
                }
                probes.add(received);
                answer(s.getOutputStream(), "200 OK", String.valueOf(received));
            } else if (request[0].equals("POST") && chunked) {
                Share share = new Share();
                shares.put(path, share);
                try {
                    readStream(in, share);
                } finally {
                    share.closed = true;
                }
            } else {
                answer(s.getOutputStream(), "400 Bad Request", "");
            }
        } catch (IOException | RuntimeException e) {
            // a broken or malformed connection just ends
        }
    }

    private static void readStream(DataInputStream in, Share share) throws IOException {
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int size = Integer.parseInt(line.trim(), 16);
            if (size == 0) {
                break;
            }
            byte[] chunk = new byte[size];
            in.readFully(chunk);
            readLine(in);
            int length = le(chunk, 0, 4);
            if (length != size - 4 || length < 8) {
                throw new IOException("Bad chunk: length " + length + " in " + size + " bytes");
            }
            int window = le(chunk, 4, 2);
            boolean key = (chunk[6] & 2) != 0;
            long timestamp = le(chunk, 8, 4) & 0xFFFFFFFFL;
            byte[] payload = new byte[length - 8];
            System.arraycopy(chunk, 12, payload, 0, payload.length);
            share.frames.add(new Frame(window == 1, key, timestamp, payload));
        }
        share.ended = true;
    }

    private static int le(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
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
        return line.toString(StandardCharsets.US_ASCII.name());
    }

    private static void answer(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
