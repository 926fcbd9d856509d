package com.calmetra.companionlib.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;

public class EntityEncoder implements Serializable
{

    protected static final int OrigLengthSize = 4;
    protected static final int HashSize = 8;
    protected static final int OverheadSize = OrigLengthSize + HashSize;

    // substitution table
    private static final byte[] sboxTable = new byte[]
    { 0x30, (byte) 0xB3, 0x66, 0x64, 0, 1, 0, 0, 0x12, 0x70, 0x59, (byte) 0xFF, (byte) 0x9E, (byte) 0xED, (byte) 0x97, 7, (byte) 0xC9,
	    (byte) 0xF9, (byte) 0xFE, (byte) 0x98, (byte) 0xE8, 0x15, 0x5A, 0x60, (byte) 0xB7, (byte) 0xD2, (byte) 0xBB, 0x0C, (byte) 0xA5, (byte) 0xEC,
	    (byte) 0xC8, (byte) 0x87, 8, (byte) 0xE2, (byte) 0x9B, (byte) 0xEF, 0x5D, 0x6E, 0x79, 0x23, (byte) 0x87, 0x5F, (byte) 0xEF, (byte) 0xA5, (byte) 0xAA,
	    0x2F, (byte) 0x9C, 99, (byte) 0x87, 0x2B, 0x77, (byte) 0xC4, 0x7E, (byte) 0xC7, (byte) 0xE2, (byte) 0x86, (byte) 0xA0, (byte) 0xBE, 0x35, (byte) 0x88, 0x17, 0x31, (byte) 0xC3, (byte) 0xD3, (byte) 0xBA,
	    (byte) 0x8C, 0x58, (byte) 0x92, 0x68, (byte) 0xDA, (byte) 0xF9, (byte) 0xB2, (byte) 0x95, (byte) 0x87, (byte) 0xD3, 0x0B, 0x6B, (byte) 0x83, (byte) 0x9B, (byte) 0xAF, (byte) 0x8F, 0x7D, 0x11, 0x6F, (byte) 0xC9, (byte) 0x95,
	    0x0D, (byte) 0xB1, 0x5B, 0x7D, (byte) 0xBB, 0x68, (byte) 0xEF, 0x5E, (byte) 0xF3, 0x7C, 0x21, 0x2E, 0x24, (byte) 0xD6, 0, (byte) 0x82, 0x37, 0x48, 0x2D, 0x37, 4, (byte) 0xB7, 0x27, (byte) 0xFA, 0x78, 0x61, (byte) 0xE1, 0x0D,
	    (byte) 0xD6, 0x71, (byte) 0xD8, (byte) 0xE5, 0x0C, 3, 0x34, (byte) 0xFB, (byte) 0xA4, 0x21, 0x71, 0x75, 0x39, 0x43, 0x55, (byte) 0xF9, 0x29, 0x0A, 4, (byte) 0xAD, 0x46, 0x1F, 0x14, (byte) 0x9F, 0x6E, 0x54, (byte) 0xC7, (byte) 0x8D,
	    0x10, (byte) 0xE0, (byte) 0xB0, (byte) 0xFA, (byte) 0x88, 0, 0x48, 0x23, 0x55, (byte) 0xD2, 0x75, 0x0F, 0x79, 0x24, (byte) 0x81, (byte) 0x83, 0x56, 0x4C, 0x2E, (byte) 0xF3, 0x35, (byte) 0xA1,
	    (byte) 0x85, (byte) 0xCC, 3, (byte) 0xA4, 0x76, 0x2A, (byte) 0xEB, (byte) 0xDE, 0x46, (byte) 0xFA, 0x19, (byte) 0x99, 0x51, (byte) 0xA2, (byte) 0xB4, (byte) 0x9E, (byte) 0xA2, 0x20, 0x29, (byte) 0x9E, (byte) 0xAD, (byte) 0xD2, 0x6A,
	    0x20, 0x28, 0x47, 0x6D, 0x70, 4, 0x68, (byte) 0xBB, (byte) 0xC8, (byte) 0x88, 0x29, 0x51, (byte) 0xD2, 0x52, (byte) 0x8B, (byte) 0xC5, 0x40, 0x73, (byte) 0xDE, (byte) 0xD8, 0x57, (byte) 0xBF, (byte) 0xAE, (byte) 0xAE,
	    (byte) 0x96, (byte) 0xEE, 0x0A, 0x28, 0x77, 0x0D, 0x76, (byte) 0xF4, 0x52, (byte) 0xFA, (byte) 0x98, 0x44, 0x70, (byte) 0xFA, 0x11, 0x32, (byte) 0xC6, 0x4D, (byte) 0xFE, (byte) 0xFC, 0x3B, 0x45, 0x78,
	    0x59, 0x1C, 0x6D, 0x3A, (byte) 0x88, 0x52, 0x1A, 0x42, (byte) 0x81, 0x0D, (byte) 0xE8, 0x67, (byte) 0xAF, 5, 0x14, (byte) 0xC0, 7, (byte) 0xC2, (byte) 0xE9, (byte) 0x80,
	    (byte) 0xAD, 0x21 };

    private CSParve64.Helper helper;

    public EntityEncoder(byte[] data, byte[] Key)
    {
	helper = new CSParve64.Helper(Key, sboxTable, 1206402005, -1876382729, -430474227, data);
    }

    /// <summary>
    /// Encodes streamSize bytes of the input stream: the original length is written first,
    /// the hash at the end, and the whole block is encrypted.
    /// </summary>
    /// <param name="inputStream">the stream to encode.</param>
    /// <param name="streamSize">the stream size.</param>
    /// <returns>the encoded bytes, or null if the stream is null.</returns>
    public byte[] Encode(InputStream inputStream, int streamSize) throws IOException
    {
	if (inputStream == null)
	{
	    return null;
	}

	// Calculate the size to allocate for the ByteArray taking the overhead
	// into account
	int bytesToAllocate = (streamSize + OverheadSize + 7) & ~7;
	byte[] bytesToEncode = new byte[bytesToAllocate];

	// Write the original content length to the byte array
	ByteUtils.writeInt(streamSize, bytesToEncode, 0);

	// Write the hash at the end of the ByteArray
	ByteUtils.writeLong(helper.Hash, bytesToEncode, bytesToAllocate - HashSize);

	// Copy the original content inside the byte array
	readFully(inputStream, bytesToEncode, OrigLengthSize, streamSize);

	helper.Encrypt(bytesToEncode, bytesToAllocate);

	return bytesToEncode;
    }

    private static void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException
    {
	int count;
	while (length > 0 && (count = in.read(buffer, offset, length)) > 0)
	{
	    offset += count;
	    length -= count;
	}
    }

    /// <summary>
    /// Decodes a block produced by Encode.
    /// </summary>
    /// <param name="InputStream">the stream to decode.</param>
    /// <param name="streamSize">the stream size.</param>
    /// <returns>The decoded bytes, or null if the sizes are invalid.</returns>
    public byte[] Decode(InputStream inputStream, int streamSize) throws IOException
    {
	if ((streamSize & 0x7) != 0 || streamSize < OverheadSize)
	{
	    return null;
	}
	byte inputBuffer[] = new byte[streamSize];
	readFully(inputStream, inputBuffer, 0, streamSize);
	helper.Decrypt(inputBuffer, streamSize);

	int size = ByteUtils.readInt(inputBuffer, 0);
	if (size < 0 || size > (streamSize - OverheadSize))
	{
	    return null;
	}
	byte[] decodedBytes = new byte[size];
	System.arraycopy(inputBuffer, OrigLengthSize, decodedBytes, 0, size);
	return decodedBytes;

    }

    /// <summary>
    /// Builds a 16-byte signature: s, t, the client address and the first bytes of mbid,
    /// with the last 8 bytes replaced by the combined hash.
    /// </summary>
    /// <param name="mbid">the input id; its first 4 bytes are used.</param>
    /// <param name="clientIPAddress">the client address; its first 4 bytes are used.</param>
    /// <param name="s">the first value written.</param>
    /// <param name="t">the second value written.</param>
    /// <returns>the signature.</returns>
    public byte[] getSignature(byte[] mbid, InetAddress clientIPAddress, int s, int t)
    {

	byte seedBuff[] = new byte[16];
	ByteUtils.writeInt(s, seedBuff, 0);
	ByteUtils.writeInt(t, seedBuff, 4);
	System.arraycopy(clientIPAddress.getAddress(), 0, seedBuff, 8, 4);
	System.arraycopy(mbid, 0, seedBuff, 12, 4);

	long sign = helper.CSH64_ParveCombined(1206402005, -1876382729, -430474227, seedBuff, 16);

	ByteUtils.writeLong(sign, seedBuff, 8);

	return seedBuff;
    }
}
