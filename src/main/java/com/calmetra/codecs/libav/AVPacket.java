package com.calmetra.codecs.libav;

/**
 * One encoded packet handed back by the native codec.
 */
public final class AVPacket {

    private final byte[] data;

    private final long timestamp;

    /**
     * Called by the native side.
     *
     * @param data encoded bytes
     * @param timestamp presentation time in milliseconds
     */
    public AVPacket(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
