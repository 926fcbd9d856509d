package com.calmetra.mobileshare.client;

import android.view.SurfaceHolder;

import com.calmetra.mobileshare.capabilities.camera.CameraFPSRange;
import com.calmetra.mobileshare.capabilities.camera.CameraResolution;
import com.calmetra.mobileshare.media.video.EncodingMode;
import com.calmetra.mobileshare.media.video.ScreenOrientation;

import java.net.URI;

/**
 * A plain mutable record with the same fields as SessionBuilder, covering the server, preview
 * surface, orientation, event handler, audio and video settings. SessionInterface.getSettings
 * returns it, and TaskLoopThread reads its eventHandler when queuing each task. No field is
 * checked or derived here.
 */
public final class SessionSettings {
    public URI serverUri;
    /**
     * An int, like the other bitrate fields.
     */
    public int totalBitrate;
    public SurfaceHolder previewSurfaceHolder;
    public ScreenOrientation screenOrientation;
    public EventHandler eventHandler;
    public boolean audioEnabled;
    public int audioBitrate;
    public int audioSampleRate;
    public int audioChannels;
    public EncodingMode audioEncoding;
    public boolean videoEnabled;
    public String cameraId;
    public int videoBitrate;
    public CameraResolution videoResolution;
    public CameraFPSRange videoFps;
    public EncodingMode videoEncoding;

    /**
     * Lists every field; the surface holder, handler and resolution values print through their own
     * toString, and the URI and camera id are wrapped in single quotes.
     */
    @Override
    public final String toString() {
        return "SessionSettings{mServerUri='" + this.serverUri + "', mTotalBitrate=" + this.totalBitrate +
                ", mPreviewSurfaceHolder=" + this.previewSurfaceHolder + ", mScreenOrientation=" + this.screenOrientation +
                ", mEventHandler=" + this.eventHandler + ", mAudioEnabled=" + this.audioEnabled + ", mAudioBitrate=" + this.audioBitrate +
                ", mAudioSampleRate=" + this.audioSampleRate + ", mAudioChannels=" + this.audioChannels + ", mAudioEncoding=" + this.audioEncoding +
                ", mVideoEnabled=" + this.videoEnabled + ", mCameraId='" + this.cameraId + "', mVideoBitrate=" + this.videoBitrate +
                ", mVideoResolution=" + this.videoResolution + ", mVideoFPS=" + this.videoFps + ", mVideoEncoding=" + this.videoEncoding + "}";
    }
}
