/*
 * Mixing rounds that each fold one 32-bit word of a byte buffer into a shared CSHash state; every
 * multiplication wraps on int overflow.
 */
package com.calmetra.companionlib.sdk;

final class CSHashMixer
{
    /**
     * Rotates by 16 bits, so 0x12345678 becomes 0x56781234; the mask drops the sign bits that the
     * arithmetic shift copies in.
     */
    static int swapHalves(int val)
    {
        return val << 16 | (val >> 16) & 0x0000FFFF;
    }

    static void MixRound(int p1, int p2, int p0, int p3, int p4, byte[] buff, CSHash s)
    {
        s.accumulator = s.temp;
        // The word index is post-incremented, so successive rounds read bytes 0-3, then 4-7, and
        // so on.
        s.accumulator += CSParve64.readInt(buff, s.wordIndex++ << 2);
        s.accumulator = s.accumulator * p1 + swapHalves(s.accumulator) * p2;
        s.temp = swapHalves(s.accumulator) * p0 + s.accumulator * p3;
        s.temp += swapHalves(s.accumulator) * p4;
        s.total += s.temp;
    }

    static void MixLastRound(int p1,int p2,int p3,int p4,int p5,byte[] buff, CSHash s)
    {
        s.accumulator += CSParve64.readInt(buff, s.wordIndex++ << 2);
        s.accumulator *= p1;
        s.temp = swapHalves(s.accumulator);
        s.accumulator = s.temp * p2;
        s.accumulator = swapHalves(s.accumulator) * p3;
        s.accumulator = swapHalves(s.accumulator) * p4;
        s.accumulator = swapHalves(s.accumulator) * p5;
        s.accumulator += s.temp * 0;
        s.total += s.accumulator;
    }
}
