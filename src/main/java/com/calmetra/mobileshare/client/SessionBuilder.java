package com.calmetra.mobileshare.client;

import android.view.SurfaceHolder;

import com.calmetra.mobileshare.capabilities.EncodingCapabilities;
import com.calmetra.mobileshare.capabilities.camera.CameraFPSRange;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.client.exception.SessionBuilderException;
import com.calmetra.mobileshare.media.video.EncodingMode;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.util.BitrateMonitor;
import com.calmetra.mobileshare.util.CodecInfo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Prepares settings for a sharing session. create builds the server URI, measures bitrates against
 * it, loads codec information and then constructs a builder whose defaults come from
 * EncodingCapabilities and the measured bitrates. The fields are public so callers can change them
 * afterwards; totalBitrate, previewSurfaceHolder and eventHandler are not set here and stay 0 or
 * null.
 */
public final class SessionBuilder {
    public int totalBitrate;
    public SurfaceHolder previewSurfaceHolder;
    public EventHandler eventHandler;
    public URI serverUri;
    public String cameraId;
    public EncodingMode videoEncoding;
    public int videoBitrate;
    public CameraResolution videoResolution;
    public CameraFPSRange videoFps;
    public ScreenOrientation screenOrientation;
    public boolean audioEnabled;
    public EncodingMode audioEncoding;
    public int audioBitrate;
    public int audioSampleRate;
    public int audioChannels;
    public boolean videoEnabled;

    private SessionBuilder(URI serverUri, BitrateMonitor bitrateMonitor) {
        // Builds the capabilities on first use, which reads ClientConfig.instance.
        final EncodingCapabilities capabilities = EncodingCapabilities.getInstance();

        this.serverUri = serverUri;

        this.audioEncoding = capabilities.audioEncoding;
        // With no audio encoding, audio is turned off and every audio number is zero.
        if (audioEncoding == EncodingMode.None) {
            this.audioEnabled = false;
            this.audioBitrate = 0;
            this.audioSampleRate = 0;
            this.audioChannels = 0;
        } else {
            this.audioEnabled = true;
            audioBitrate = bitrateMonitor.audioBitrate;
            // Default audio is 48000 Hz, one channel, at the measured audio bitrate.
            this.audioSampleRate = 48000;
            this.audioChannels = 1;
        }

        this.videoEncoding = capabilities.videoEncoding;
        // Video settings are taken from the capabilities; this branch expects
        // cameraCapabilities.preferences to be non-null whenever video encoding is not None.
        if (videoEncoding == EncodingMode.None) {
            this.videoEnabled = false;
            this.cameraId = "";
            this.videoResolution = null;
            this.videoFps = null;
            this.videoBitrate = 0;
            this.screenOrientation = null;
        } else {
            this.videoEnabled = true;
            this.cameraId = capabilities.cameraCapabilities.defaultCameraId;
            // This is the largest-area resolution and the derived default fps range chosen in
            // CameraCapabilities.
            this.videoResolution = capabilities.cameraCapabilities.preferences.resolution;
            this.videoFps = capabilities.cameraCapabilities.preferences.fpsRange;
            this.videoBitrate = bitrateMonitor.videoBitrate;
            this.screenOrientation = ScreenOrientation.LANDSCAPE;
        }
    }

    /**
     * Returns null when the URI cannot be built or the bitrate measurement is not valid, and wraps
     * any throwable from measuring or codec loading in SessionBuilderException.
     */
    public static SessionBuilder create(final String serverScheme, final String serverAddress, int port, final String destinationIP, final String query) throws SessionBuilderException {
        final long startTime = System.currentTimeMillis();
        URI serverUri;
        try {
            // destinationIP becomes the URI path, so when a host is given it must begin with "/"
            // or the constructor throws and create returns null.
            serverUri = new URI(serverScheme, "", serverAddress, port, destinationIP, query, "");
        } catch (URISyntaxException ex) {
            (new Object[3])[0] = serverAddress;
            (new Object[3])[1] = port;
            (new Object[3])[2] = destinationIP;
            return null;
        }

        BitrateMonitor bitrateMonitor;
        try {
            (new Object[1])[0] = serverUri.toString();
            bitrateMonitor = BitrateMonitor.measure(serverUri);
            (new Object[1])[0] = System.currentTimeMillis() - startTime;
            if (!bitrateMonitor.valid) {
                return null;
            }

            // Runs only after a valid measurement, so a failed measurement skips codec loading.
            CodecInfo.load();
            (new Object[1])[0] = System.currentTimeMillis() - startTime;
        } catch (Throwable throwable) {
            throw new SessionBuilderException(throwable);
        }

        return new SessionBuilder(serverUri, bitrateMonitor);
    }
}
