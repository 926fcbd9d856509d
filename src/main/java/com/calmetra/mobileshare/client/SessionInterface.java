package com.calmetra.mobileshare.client;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.media.video.ScreenOrientation;

public interface SessionInterface {
    boolean setOrientation(ScreenOrientation orientation);
    boolean transmit();
    boolean stop();
    SessionSettings getSettings();
    void switchCamera(String cameraId);

    /**
     * The first call prepares the sources and previews; a call while previewing transmits.
     */
    boolean start() throws MobileShareLibException;

    /**
     * lifecycle states of a session
     */
    enum SessionState {
        Created,
        Previewing,
        Transmitting,
        Stopping,
        Stopped;
    }
}
