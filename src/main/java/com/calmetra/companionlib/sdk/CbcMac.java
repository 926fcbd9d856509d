/*
 * Computes a 64-bit chained MAC over 8-byte blocks with a caller-supplied key and 256-entry box,
 * and reduces values modulo 2^31−1.
 */
package com.calmetra.companionlib.sdk;

final class CbcMac
{
    static long compute(byte[] key, byte[] sbox, byte[] buff, int len)
    {
        // Only whole blocks count: len 20 covers 16 bytes and ignores the last 4. The state starts
        // at zero.
        int cnt = len / 8;
        byte[] iv = new byte[8];

        for (int i = 0; i < cnt; i++)
        {
            for (int j = 0; j < 8; j++)
                iv[j] ^= buff[i * 8 + j];

            mixBlock(key, sbox, iv);
        }
        return CSParve64.readLong(iv, 0);
    }

    static void mixBlock(byte[] key, byte[] sbox, byte[] j)
    {
        // Eight rounds; each updates bytes 1 to 7 from their predecessor, then byte 0 from byte 7,
        // so key and state need 8 bytes.
        for (int i = 8; i > 0; i--)
        {
            int k;
            byte sk;

            for (k = 0; k < 7; k++)
            {
                int index = key[k] + j[k] + i & 0xFF;
                sk = (byte) (j[k + 1] + sbox[index]);
                // Rotate left one bit
                j[k + 1] = (byte) ((sk << 1) | ( (sk & 0xff) >> 7 & 0x01));
            }

            int index = j[k] + key[k] + i & 0xFF;
            sk = (byte) (j[0] + sbox[index]);
            j[0] = (byte) ((sk << 1) | ( (sk & 0xff) >> 7 & 0x01));

        }
    }

    static long doubleModMersenne(long value)
    {
        final long MAX_31BIT = 0X7FFFFFFFL;

        long h = CSParve64.highPart(value);
        long l = CSParve64.lowPart(value);
        h = (h << 1) & 0xFFFFFFFFL;

        // Doubling the high part reflects 2^32 ≡ 2 modulo 2^31−1; high 1 and low 0 return 2.
        if (h >= MAX_31BIT)
            h -= MAX_31BIT;
        if (l >= MAX_31BIT)
            l -= MAX_31BIT;

        h += l;

        if (h >= MAX_31BIT)
            h -= MAX_31BIT;

        return h;
    }
}
