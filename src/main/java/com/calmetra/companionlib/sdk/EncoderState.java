/*
 * Holds a key together with a count and a sequence number, both starting at zero.
 */
package com.calmetra.companionlib.sdk;

final class EncoderState
{
    final CSParve64.CS64Key key;
    int count;
    int sequence;

    private EncoderState(CSParve64.CS64Key key)
    {
        this.count = 0;
        this.sequence = 0;
        this.key = key;
    }
}
