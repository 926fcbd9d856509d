/*
 * Converts between ints, longs, hex text, GUID strings and big-endian byte arrays. The int and
 * long helpers put the most significant byte first at a caller-given offset, so the array must
 * have 4 or 8 bytes free from there. Hex text maps two characters to each byte, and guidToBytes
 * builds on the hex parser.
 */
package com.calmetra.companionlib.sdk;

public final class ByteUtils
{
    public static void writeInt(int i, byte[] buff, int pos)
    {
        buff[pos++] = (byte) (i >> 24);
        buff[pos++] = (byte) (i >> 16);
        buff[pos++] = (byte) (i >> 8);
        buff[pos] = (byte) i;
    }

    public static int readInt(byte[] buff, int pos)
    {
        // The masks below clear the sign bits that widened bytes carry; the top byte needs none
        // because shifting by 24 pushes them out of the int.
        int b0 = buff[pos] << 24;
        int b1 = (buff[pos + 1] << 16) & 0x00ffffff;
        int b2 = (buff[pos + 2] << 8) & 0x0000ffff;
        int b3 = buff[pos + 3] & 0x000000ff;

        return b0 | b1 | b2 | b3;
    }

    public static void writeLong(long l, byte[] buff, int pos)
    {
        buff[pos++] = (byte) (l >> 56);
        buff[pos++] = (byte) (l >> 48);
        buff[pos++] = (byte) (l >> 40);
        buff[pos++] = (byte) (l >> 32);
        buff[pos++] = (byte) (l >> 24);
        buff[pos++] = (byte) (l >> 16);
        buff[pos++] = (byte) (l >> 8);
        buff[pos] = (byte) l;
    }

    private static void swap(byte[] buff, int a, int b)
    {
        byte tmp = buff[a];
        buff[a] = buff[b];
        buff[b] = tmp;
    }

    public static byte[] guidToBytes(String guid)
    {
        // Each dash-separated group is hex-decoded and packed in order; groups of 8, 4, 4, 4 and
        // 12 digits fill the 16 bytes exactly.
        String[] dss = guid.split("-");
        if (dss.length != 5)
            throw new IllegalArgumentException("guid");

        byte[] buff = new byte[16];
        int pos = 0;
        for (String ds : dss)
        {
            byte[] b = hexToBytes(ds);
            System.arraycopy(b, 0, buff, pos, b.length);
            pos += b.length;
        }

        // Swap Bytes;
        swap(buff, 0, 3);
        swap(buff, 1, 2);
        swap(buff, 4, 5);
        swap(buff, 6, 7);

        // The swaps reverse each of the first three groups, so 00112233-4455-6677-... yields 33 22
        // 11 00 55 44 77 66, and the last two groups stay as written.
        return buff;
    }

    private static char nibbleToHexChar(int nibble)
    {
        if (nibble > 9)
            return (char) ( (nibble - 10) + 'A');
        return (char) (nibble + '0');
    }

    public static String bytesToHex(byte[] buff, int len)
    {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++)
        {
            // On récupère la partie haute et la partie basse
            int nibbleHigh = (buff[i] >> 4) & 0x0f;
            int nibbleLow = buff[i] & 0x0f;
            sb.append(nibbleToHexChar(nibbleHigh));
            sb.append(nibbleToHexChar(nibbleLow));
        }
        return sb.toString();
    }

    private static int hexCharToNibble(char c)
    {
        // Characters outside 0-9, A-F and a-f map to 0xFF, which hexToBytes combines into the byte
        // as is.
        int index = 0xFF;
        if (c >= '0' && c <= '9')
            index = c - '0';
        else if (c >= 'A' && c <= 'F')
            index = (c - 'A') + 10;
        else if (c >= 'a' && c <= 'f')
            index = (c - 'a') + 10;
        return index;

    }

    public static byte[] hexToBytes(String hex)
    {
        // Halving the length drops an odd trailing character, so "ABC" gives the single byte 0xAB.
        byte[] buff = new byte[hex.length() >> 1];
        for (int i = 0; i < buff.length; i++)
        {
            int j = i << 1;
            char highNibble = hex.charAt(j);
            char lowNibble = hex.charAt(j + 1);
            buff[i] = (byte) (hexCharToNibble(highNibble) << 4 | hexCharToNibble(lowNibble));
        }
        return buff;
    }
}
