/*
 * Stream cipher on an RC4-style permutation: the constructor shuffles the box from the key,
 * fillMixTable draws 132 bytes as a starting checksum plus 32 mix words, and Crypt transforms
 * 4-byte words in place. Box, indices and checksum persist between calls, so two instances from
 * the same key stay in step only if they process the same lengths in the same order.
 */
package com.calmetra.companionlib.sdk;

final class Rc4Cipher
{
    private int boxSize =256;
    private int mixLength=32;
    private byte sbox[], indexI, indexJ;
    private int mixTable[];
    private int checksum;

    Rc4Cipher(byte key[])
    {
        this.sbox = new byte[boxSize];
        this.mixTable = new int[mixLength];
        this.indexI = this.indexJ = 0;

        byte[] c = sbox;

        for(int i = 0; i < boxSize; i++) {
            c[i] = (byte) i;
        }

        // Only the first eight key bytes are used, cycled by x; masking with 255 also absorbs
        // negative signed bytes.
        for(int i = 0, j = 0, x = 0; i < boxSize; i++)
        {
            j = (j + c[i] + key[x]) & (boxSize-1);
            byte tmp = c[i];
            c[i] = c[j];
            c[j] = tmp;

            x = x + 1;

            if (x == 8)
                x = 0;
        }
        fillMixTable();
    }

    private void fillMixTable()
    {
        int i = this.indexI;
        int j = this.indexJ;
        byte[] c = sbox;

        byte[] buff = new byte[ (mixLength+1)*4 ];

        for(int x=0; x<buff.length; x++)
        {
            i = (i + 1) & (boxSize-1);
            j = (j + c[i]) & (boxSize-1);
            byte tmp = c[i];
            c[i] = c[j];
            c[j] = tmp;

            int idx = (c[i] + c[j]) & (boxSize-1);
            buff[x] = c[idx];
        }

        this.indexI = (byte) i;
        this.indexJ = (byte) j;

        this.checksum = CSParve64.readInt(buff, 0);

        for(int x=0; x<this.mixTable.length; x++)
        {
            this.mixTable[x] = CSParve64.readInt(buff, (x+1)*4 );
        }
    }

    final void Crypt(int len, byte []buffer)
    {
        int i = this.indexI;
        int j = this.indexJ;
        byte c[] = sbox;
        int m[] = mixTable;

        long check = this.checksum & 0xFFFFFFFFL;

        int wlen = len >> 2;
        // Only len/4 whole words change, so for len 10 bytes 8 and 9 stay as they were. Each word
        // is XORed with the low 32 bits of a box byte times the running check, so the same state
        // applied to the output restores the input.
        for(int n=0; (wlen--) > 0; n++)
        {
            long b32 = CSParve64.readInt(buffer, n<<2);
            i = (i + 1) & (boxSize-1);
            byte tmp = c[i];
            j = (j + tmp) & (boxSize-1);
            c[i] = c[j];
            c[j] = tmp;
            int k = (c[i] + c[j]) & 0xFF;

            b32 ^= ( (long)(c[k & (boxSize-1)] & 0xFF) * check);
            CSParve64.writeInt((int)b32, buffer, n<<2);
            check += m[k&(mixLength-1)];
            c[k] += m[k&(mixLength-1)];
        }
        this.indexI = (byte)i;
        this.indexJ = (byte)j;
        this.checksum = (int)check;
    }

}
