/*
 * Callbacks for engine lifecycle events and library errors; the enum lists the states and the
 * error and warning kinds passed to onEvent.
 */
package com.calmetra.mobileshare.client;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;

public interface EventHandler {
    void onEvent(EngineEvent engineEvent);
    void onError(MobileShareLibException mobileShareLibException);

    enum EngineEvent {
        Preview,
        Transmit,
        Stopping,
        Stopped,
        ErrorSendBufferOverflow,
        ErrorConnectionLost,
        ErrorGeneric,
        ErrorCaptureDeviceUnavailable,
        ErrorRejectedConnection,
        WarningSendBufferIsLow;
    }
}
