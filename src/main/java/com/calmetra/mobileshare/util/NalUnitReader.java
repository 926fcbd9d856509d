package com.calmetra.mobileshare.util;

import java.nio.ByteBuffer;

/**
 * Splits an Annex-B byte stream (units behind 00 00 01 or 00 00 00 01 start codes) into NAL units.
 */
public final class NalUnitReader {
    private ByteBuffer input;
    private int end;
    private int position;

    /**
     * Reads size bytes from the buffer's current position; the units share its content.
     */
    public void setInput(ByteBuffer buffer, int size) {
        input = buffer;
        end = buffer.position() + size;
        int code = findCode(buffer.position());
        position = code < end ? code + 3 : end;
    }

    /**
     * Null when no unit is left.
     */
    public NalUnit next() {
        while (input != null && position < end) {
            int start = position;
            int code = findCode(start);
            int stop = code;
            // The zero ahead of a four-byte start code belongs to the code, not to this unit.
            if (code < end && stop > start && input.get(stop - 1) == 0) {
                stop--;
            }
            position = code < end ? code + 3 : end;
            if (stop > start) {
                ByteBuffer unit = input.duplicate();
                unit.limit(stop);
                unit.position(start);
                return new NalUnit(unit.slice());
            }
        }
        return null;
    }

    /**
     * The index of the next 00 00 01 at or after from, or end.
     */
    private int findCode(int from) {
        for (int i = from; i + 2 < end; i++) {
            if (input.get(i) == 0 && input.get(i + 1) == 0 && input.get(i + 2) == 1) {
                return i;
            }
        }
        return end;
    }
}
