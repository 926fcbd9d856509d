package com.calmetra.mobileshare.util;

import com.calmetra.mobileshare.util.ssl.SslSettingsHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/**
 * Measures the upload bandwidth to the video server and splits it between the audio and video
 * encoders. The probe POSTs PROBE_BYTES to /bandwidth on the video server, which answers with the
 * number of bytes it received.
 */
public final class BitrateMonitor {
    static final int PROBE_BYTES = 256 * 1024;
    private static final int AUDIO_BITRATE = 64000;
    private static final int MAX_VIDEO_BITRATE = 1000000;

    private static BitrateMonitor instance = new BitrateMonitor();

    /**
     * False when the probe failed or the server did not get all of it.
     */
    public boolean valid;
    /**
     * Measured bandwidth in bits per second.
     */
    public int bitrate;
    public int audioBitrate;
    public int videoBitrate;

    /**
     * The latest measurement.
     */
    public static BitrateMonitor getInstance() {
        return instance;
    }

    /**
     * True for https, whose stream and probe go over TLS.
     */
    public static boolean isHttpScheme(String scheme) {
        return "https".equalsIgnoreCase(scheme);
    }

    public static BitrateMonitor measure(URI server) {
        BitrateMonitor result = new BitrateMonitor();
        try {
            URL url = new URL(isHttpScheme(server.getScheme()) ? "https" : "http", server.getHost(), server.getPort(), "/bandwidth");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(SslSettingsHolder.instance.sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(SslSettingsHolder.instance.hostnameVerifier);
            }
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(PROBE_BYTES);
            long start = System.nanoTime();
            OutputStream out = connection.getOutputStream();
            out.write(new byte[PROBE_BYTES]);
            out.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                try {
                    long received = new Scanner(in).nextLong();
                    long micros = Math.max(1, (System.nanoTime() - start) / 1000);
                    result.bitrate = (int) Math.min(Integer.MAX_VALUE, received * 8 * 1000000 / micros);
                    result.audioBitrate = AUDIO_BITRATE;
                    result.videoBitrate = Math.min(MAX_VIDEO_BITRATE, Math.max(0, result.bitrate / 4 * 3 - AUDIO_BITRATE));
                    result.valid = received == PROBE_BYTES;
                } finally {
                    connection.disconnect();
                    in.close();
                }
            }
            connection.disconnect();
        } catch (IOException | RuntimeException e) {
            result = new BitrateMonitor();
        }
        instance = result;
        return result;
    }
}
