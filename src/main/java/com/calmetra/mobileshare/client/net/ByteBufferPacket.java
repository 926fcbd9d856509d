/*
 * Holds an ordered list of ByteBuffers that callers extend at either end, so a header can be put
 * before a payload; getRemaining reports the unread total across all of them.
 */
package com.calmetra.mobileshare.client.net;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public final class ByteBufferPacket {
    public final LinkedList<java.nio.ByteBuffer> buffers;

    public static enum Type {
        AUDIO_AAC, VIDEO_H264;
    }

    public ByteBufferPacket() {
        buffers = new LinkedList<ByteBuffer>();
    }
    
	public final void append(ByteBuffer byteBuffer) {
		buffers.addLast(byteBuffer);
	}

	public final void prepend(ByteBuffer byteBuffer) {
		buffers.addFirst(byteBuffer);
	}
    
    /**
     * Sums remaining() at call time, so a buffer already partly read counts only its unread bytes;
     * an empty list gives 0.
     */
    public final int getRemaining() {
        int remaining = 0;
        for (final ByteBuffer buffer : buffers) {
            remaining += buffer.remaining();
        }
        return remaining;
    }
}
