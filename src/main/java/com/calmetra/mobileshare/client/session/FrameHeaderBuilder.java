package com.calmetra.mobileshare.client.session;

import com.calmetra.mobileshare.client.BufferFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Implementation of BufferFactory that hands out a protocol frame header prepended
 * to a frame packet. This is used with both audio and video frames.
 */
public final class FrameHeaderBuilder extends BufferFactory
{
    private final long streamId;
    private final int window;

    public FrameHeaderBuilder(long streamId, int window) {
        this.streamId = streamId;
        this.window = window;
    }

    /*
     * Header layout (little endian): 16-bit window, flags byte, zero byte,
     * 32-bit timestamp.
     */
    @Override
    public final ByteBuffer allocateBuffer(long timestamp, boolean keyframe) {
        final int window = this.window;
        // Only a keyframe sets a bit (value 2); all other flag bits stay zero.
        final int flags = (keyframe ? 2 : 0);
        // Eight bytes: window 2, flags 1, zero 1, timestamp 4. Direct allocation, flipped before
        // return so the caller reads from position 0.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(8);
        buffer.put((byte)((window >> 0) & 0xFF));
        buffer.put((byte)((window >> 8) & 0xFF));
        buffer.put((byte)((flags >> 0) & 0xFF));
        buffer.put((byte)0);
        // The timestamp argument is cut to its low 32 bits. The window 4096 is written as 00 10.
        buffer.put((byte)((timestamp >> 0) & 0xFF));
        buffer.put((byte)((timestamp >> 8) & 0xFF));
        buffer.put((byte)((timestamp >> 16) & 0xFF));
        buffer.put((byte)((timestamp >> 24) & 0xFF));
        ((Buffer) buffer).flip();
        return buffer;
    }
}
