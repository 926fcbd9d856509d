package com.calmetra.mobileshare.client;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.media.video.ScreenOrientation;

public interface SessionInterface {
    boolean setOrientation(ScreenOrientation orientation);
    boolean isPreviewing();
    boolean isTransmitting();
    SessionSettings getSettings();
    void setCameraId(String cameraId);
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
