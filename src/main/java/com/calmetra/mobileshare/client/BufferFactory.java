package com.calmetra.mobileshare.client;

import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply buffers for media of a given time and kind; monotonicMillis gives a clock
 * reading in milliseconds.
 */
public abstract class BufferFactory {
    private static final Random random = new Random(monotonicMillis());

    public static long monotonicMillis() {
        // Based on System.nanoTime, which has an arbitrary origin, so only differences between
        // readings are meaningful.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    public abstract ByteBuffer allocateBuffer(final long ms, final boolean isVideo);
}
