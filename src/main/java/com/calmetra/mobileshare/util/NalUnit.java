package com.calmetra.mobileshare.util;

import java.nio.ByteBuffer;

/**
 * One H.264 NAL unit without its start code; buffer starts at the NAL header byte.
 */
public final class NalUnit {
    public final int type;
    public final ByteBuffer buffer;

    NalUnit(ByteBuffer buffer) {
        this.buffer = buffer;
        this.type = buffer.get(buffer.position()) & 0x1F;
    }
}
