/*
 * Encoder lifecycle: start, then encode PCM chunks, then stop. Calls made outside the Started
 * state do nothing.
 */
package com.calmetra.mobileshare.media.audio.aac;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;

import java.nio.ByteBuffer;

public interface AudioEncoder {

    void start() throws MobileShareLibException;

    void encode(ByteBuffer pcmData, long timestamp);

    void stop();

    enum State {
        Stopped, Stopping, Started, Starting
    }
}
