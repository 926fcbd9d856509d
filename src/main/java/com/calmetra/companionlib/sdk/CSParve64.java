/*
 * Provides big-endian packing of ints and longs plus a keyed scheme over 8-byte-aligned buffers.
 * Helper's constructor derives a seed with CbcMac.compute from the key, the substitution table and
 * sample data, builds a CS64Key from that seed, and publishes Hash. Encrypt computes a CS64 MAC
 * over the buffer, passes it through CbcMac.mixBlock with the key, stores the resulting 8-byte
 * block as the buffer's trailer, and RC4-encrypts everything before the trailer with it. Decrypt
 * reads the trailer, RC4-decrypts, runs eight rotate-and-subtract rounds over the block, and
 * replaces the trailer with two ints from CS64InvertMAC. CSH64_ParveCombined is a separate 64-bit
 * hash that combines the CBC result with two mixing passes.
 */
package com.calmetra.companionlib.sdk;

import java.io.Serializable;

public class CSParve64 implements Serializable
{

	/**
	 * Writes v most significant byte first into dest[offset..offset+7]; for example,
	 * 0x0102030405060708L becomes the bytes 01 02 03 04 05 06 07 08.
	 */
	static void writeLong(long v, byte[] dest, int offset) {
		dest[offset++] = (byte) (v >> 56);
		dest[offset++] = (byte) (v >> 48);
		dest[offset++] = (byte) (v >> 40);
		dest[offset++] = (byte) (v >> 32);
		dest[offset++] = (byte) (v >> 24);
		dest[offset++] = (byte) (v >> 16);
		dest[offset++] = (byte) (v >> 8);
		dest[offset++] = (byte) v;
	}

	static long readLong(byte[] src, int offset) {
	    // Each byte is masked with 0xFFL before shifting so its sign does not spread; without the
	    // mask, a byte 0x80 would widen to 0xFFFFFFFFFFFFFF80 and set every higher bit.
	    long result =
		    ((src[offset + 0] & 0xFFL) << 56 |
		     (src[offset + 1] & 0xFFL) << 48 |
		     (src[offset + 2] & 0xFFL) << 40 |
		     (src[offset + 3] & 0xFFL) << 32 |
		     (src[offset + 4] & 0xFFL) << 24 |
		     (src[offset + 5] & 0xFFL) << 16 |
		     (src[offset + 6] & 0xFFL) << 8 |
		     (src[offset + 7] & 0xFFL));
		return result;
	}

	/** Upper 32 bits as an unsigned value. */
	static long highPart(long v) {
		// The unsigned shift makes -1L give 0xFFFFFFFF, where >> would give -1.
		return v >>> 32;
	}

	/** Lower 32 bits as an unsigned value. */
	static long lowPart(long v) {
		return v & 0xFFFFFFFFL;
	}

	/** Reads a big-endian 32-bit int. */
	static int readInt(byte[] src, int offset) {
		return (src[offset + 0] & 0xFF) << 24 |
		       (src[offset + 1] & 0xFF) << 16 |
		       (src[offset + 2] & 0xFF) << 8 |
		       (src[offset + 3] & 0xFF);
	}

	/** Writes a big-endian 32-bit int. */
	static void writeInt(int v, byte[] dest, int offset) {
		dest[offset++] = (byte) (v >> 24);
		dest[offset++] = (byte) (v >> 16);
		dest[offset++] = (byte) (v >> 8);
		dest[offset++] = (byte) v;
	}

	public static class Helper implements Serializable {
		
		/**
		 * Must be at least 8 bytes, because Decrypt indexes Key[0] through Key[7].
		 */
		private byte[] Key;
		/**
		 * Must have at least 256 entries, because every lookup index is masked with & 255.
		 */
		private byte[] SBox;
		CS64Key CsKey;

		/**
		 * The seed XORed with the CS64 MAC of the constructor data.
		 */
		public long Hash;

		public Helper(byte[] inputKey, byte[] sbox, int c, int d, int e, byte[] data) {

			// Data must be a non-empty multiple of 8 bytes; 16 passes, while 12 fails because 12 &
			// 7 = 4.
			if (data.length == 0 || (data.length & 7) != 0) {
				throw new IllegalArgumentException("data");
			}

			if (inputKey.length < 8) {
				throw new IllegalArgumentException("inputKey");
			}

			if (sbox == null || sbox.length < 256) {
				throw new IllegalArgumentException("sbox");
			}

			Key = inputKey;
			SBox = sbox;

			long seed = CbcMac.compute(Key, SBox, data, data.length);
			// OR with 1 forces the three constants to be odd before they are mixed into the key.
			CsKey = new CS64Key(seed, c | 1, d| 1, e | 1);
			// data.length / 4 is the count of 4-byte ints, which CS64ComputeMAC consumes in pairs.
			Hash = seed ^ CsKey.CS64ComputeMAC(data, data.length / 4);
		}


		public void Encrypt(byte[] data, int len) {

			if (len <= 0 || len > data.length || (len & 7) != 0) {
				throw new IllegalArgumentException("data");
			}
			
			// The MAC covers all len bytes, including the last 8, and must be taken before the
			// trailer is overwritten.
			long hash = CsKey.CS64ComputeMAC(data, len / 4);
			
			byte[] hashKey = new byte[8];
			CSParve64.writeLong(hash, hashKey, 0);
			CbcMac.mixBlock(Key, SBox, hashKey);
			// The mixed block is stored in plain form as the last 8 bytes, so Decrypt can recover
			// the RC4 key from it.
			System.arraycopy(hashKey, 0, data, len - 8, 8);
			new Rc4Cipher(hashKey).Crypt(len - 8, data);
		}

		public void Decrypt(byte[] data, int len) {

			if (len <= 0 || len > data.length || (len & 7) != 0) {
				throw new IllegalArgumentException("data");
			}

			byte[] hashKey = new byte[8];
			
			// The trailer is copied out first because it both keys RC4 and feeds the rounds below;
			// RC4 covers only the first len-8 bytes.
			System.arraycopy(data, len - 8, hashKey, 0, 8);
			new Rc4Cipher(hashKey).Crypt(len - 8, data);

			// eight rounds of rotation and S-box subtraction over the trailing block
			for (int i = 1; i <= 8; i++) {
				// Rotates the byte right by one bit; for example, 0x03 becomes 0x81. Because +
				// binds before &, the table index is (Key[7] + hashKey[7] + i) & 255, which keeps
				// negative bytes in range.
				hashKey[0] = (byte) ((hashKey[0] << 7) | ((hashKey[0] >> 1) & 0x7f));
				hashKey[0] -= SBox[(Key[7] + hashKey[7]) + i & 255];

				// In descending order, bytes 7 to 2 are adjusted using the previous round's value
				// of their lower neighbour. Byte 1 instead sees byte 0 as already updated in this
				// round.
				for (int j = 6; j >= 0; j--) {
					hashKey[j + 1] = (byte) ((hashKey[j + 1] << 7) | ((hashKey[j + 1] >> 1) & 0x7f));
					hashKey[j + 1] -= SBox[(Key[j] + hashKey[j]) + i & 255];
				}
			}

			// The processed block is passed as the target MAC; the two ints returned overwrite the
			// trailer.
			CSParve64.writeLong(CsKey.CS64InvertMAC(data, len, CSParve64.readLong(hashKey, 0)), data, len - 8);
		}
		
		public long CSH64_ParveCombined(int c, int d, int e, byte[] data, int len) {
			if (len <= 0 || len > data.length || (len & 7) != 0) {
				throw new IllegalArgumentException("data");
			}

			long m1;
			long mult = c | 1;
			long add1 = d | 1;
			long add2 = e | 1;

			// The values are widened to unsigned 32-bit so that the long products below cannot
			// pick up sign bits.
			long mulb = mult & 0xffffffffL;
			long addb1 = add1 & 0xffffffffL;
			long addb2 = add2 & 0xffffffffL;

			long ret = CbcMac.compute(Key, SBox, data, len);

			m1 = (ret & 0xffffffffL);
			long m2 = ((ret >> 32) & 0xffffffffL);

			long temp = CbcMac.doubleModMersenne(m1);
			long temp2 = CbcMac.doubleModMersenne(m2);

			// Reads the first int as unsigned; without the final mask, a leading byte of 0x80 or
			// more would make k1 negative.
			long k1 = ((data[0] & 0xFF) << 24 |
			     (data[1] & 0xFF) << 16 |
			     (data[2] & 0xFF) << 8 |
			     (data[3] & 0xFF)) & 0xffffffffL;
			k1 = CbcMac.doubleModMersenne(k1 * addb2);
			k1 = CbcMac.doubleModMersenne(k1 * temp + temp2);

			long k2 = ((data[4] & 0xFF) << 24 |
				     (data[5] & 0xFF) << 16 |
				     (data[6] & 0xFF) << 8 |
				     (data[7] & 0xFF)) & 0xffffffffL;

			k2 = CbcMac.doubleModMersenne(k1 + k2);
			k2 = CbcMac.doubleModMersenne(k2 * mulb + addb1);

			long acc = k1 + k2;

			// i counts 8-byte blocks from 1 and j counts ints from 2; for len 16, one iteration
			// reads ints 2 and 3.
			for (int i = 1, j = 2; i < (len / 8); i++) {
				k1 = ((data[4 * j] & 0xFF)<< 24 |
					     (data[4 * j + 1] & 0xFF) << 16 |
					     (data[4 * j + 2] & 0xFF) << 8 |
					     (data[4 * j + 3] & 0xFF)) & 0xffffffffL;
				j++;

				k1 = CbcMac.doubleModMersenne(k2 + k1 * addb2);
				k1 = CbcMac.doubleModMersenne(k1 * temp + temp2);

				k2 = ((data[4 * j] & 0xFF) << 24 |
					     (data[4 * j + 1] & 0xFF) << 16 |
					     (data[4 * j + 2] & 0xFF) << 8 |
					     (data[4 * j + 3] & 0xFF)) & 0xffffffffL;
				j++;

				k2 = CbcMac.doubleModMersenne(k1 + k2);
				k2 = CbcMac.doubleModMersenne(k2 * mulb + addb1);

				acc += k1 + k2;
			}

			acc = CbcMac.doubleModMersenne(acc + addb1);
			k2 = CbcMac.doubleModMersenne(k2 + temp2);
			// The cast through int keeps only the low 32 bits of acc, and the shift places them in
			// the high half.
			ret ^= ((long) (int) acc << 32) | ((int) k2 & 0xffffffffL);

			// main loop: each iteration mixes with both multipliers
			int iter = len / 4;
			// Each half of ret becomes a multiplier for the following MixRound passes; both passes
			// mutate the shared CSHash.
			int s1 = (int) (ret & 0xffffffffL);
			int s2 = (int) ((ret >> 32) & 0xffffffffL);

			// the multipliers are forced to be odd
			s1 |= 1;
			s2 |= 1;

			CSHash mix = new CSHash();
			while (iter > 1) {
			    CSHashMixer.MixRound(s1, 817042533, 957654963, 2008139383, -1584789045, data, mix);
			    CSHashMixer.MixRound(s2, 1488610021, 1525158095, 224458411, -530701063, data, mix);
			    iter -= 2;
			}
			if (iter == 1) {
			    CSHashMixer.MixRound(s1, 817042533, 957654963, 2008139383, -1584789045, data, mix);
			    mix.accumulator = mix.temp;
			    mix.accumulator = mix.accumulator * s2 + CSHashMixer.swapHalves(mix.accumulator) * 1488610021;
			    mix.temp = CSHashMixer.swapHalves(mix.accumulator) * 1525158095 + mix.accumulator * 224458411;
			    mix.temp += CSHashMixer.swapHalves(mix.accumulator) * -530701063;
			    mix.total += mix.temp;
			}
			ret ^= ((long)mix.total << 32) | (mix.temp & 0xffffffffL);
			s1 = (int) (ret & 0xffffffffL);
			s2 = (int) ((ret >> 32) & 0xffffffffL);

			// the multipliers are forced to be odd
			s1 |= 1;
			s2 |= 1;

			iter = len / 4;
			CSHash mixFinalAdd = new CSHash();
			while (iter > 1) {
			    CSHashMixer.MixLastRound(s1, -1396992403, -1651782415, 2032963901, -1328225133, data, mixFinalAdd);
			    CSHashMixer.MixLastRound(s2, 1708849391, 413217561, 1824744093, 1082356119, data, mixFinalAdd);
			    iter -= 2;
			}
			if (iter == 1) {
			    CSHashMixer.MixLastRound(s1, -1396992403, -1651782415, 2032963901, -1328225133, data, mixFinalAdd);
			    mixFinalAdd.accumulator *= s2;
			    mixFinalAdd.temp = CSHashMixer.swapHalves(mixFinalAdd.accumulator);
			    mixFinalAdd.accumulator = mixFinalAdd.temp * 1708849391;
			    mixFinalAdd.accumulator = CSHashMixer.swapHalves(mixFinalAdd.accumulator) * 413217561;
			    mixFinalAdd.accumulator = CSHashMixer.swapHalves(mixFinalAdd.accumulator) * 1824744093;
			    mixFinalAdd.accumulator = CSHashMixer.swapHalves(mixFinalAdd.accumulator) * 1082356119;
			    mixFinalAdd.accumulator += mixFinalAdd.temp * 0;
			    mixFinalAdd.total += mixFinalAdd.accumulator;
			}
			ret ^= (((long)mixFinalAdd.total << 32) | (mixFinalAdd.accumulator & 0xffffffffL));
			return ret;
		}
	}

	/** 
	 * Multiplicative and additive key material derived from a 64-bit seed.
	 */
	 static class CS64Key implements Serializable {
		 /**
		  * These are filled only by CS64InvertMAC.
		  */
		 private int invMultA, invMultC, invMultE;

		 private int multA, multC, multE;
		 private int addB, addD;


		 /**
		  * Computes the 64-bit MAC over the first count ints of data:
		  * the high half is the last bc value, the low half the running sum.
		  */
		 long CS64ComputeMAC(byte[] data, int count) {

			 // Java int arithmetic wraps modulo 2^32, which CS64InvertMAC relies on when it undoes
			 // these steps with modular inverses.
			 int ac = multE * readInt(data, 0) * multA + addB;
			 int bc = multC * (readInt(data, 4) + ac) + addD;
			 int sum = ac + bc;

			 /* Loop over input, adding ints successively to A and B */
			 for (int i = 1, j = 2; i < (count / 2); i++) {
				 ac = (bc + readInt(data, j << 2) * multE) * multA + addB;
				 j++;
				 bc = (ac + readInt(data, j << 2)) * multC + addD;
				 j++;

				 sum = sum + ac + bc;
			 }

			 // sum is masked so that a negative value does not borrow from the high half; sum = -1
			 // contributes 0xFFFFFFFF, not -1.
			 return	(((long) bc) << 32) + (sum & 0xFFFFFFFFL);
		 }

		/**
		 * ctor: initialize CS64 key with the provided original seed
		 */
		CS64Key(long input, int c, int d, int e) {
			// The high half of the seed seeds addB and the low half seeds multA.
			int retsum = (int) ((input >> 32) & 0xffffffffL);
			int bc = (int) (input & 0xffffffffL);

			/*
			 * Setup CS key using the initial seed
			 */
			multA = bc | 1;
			addB = retsum | 1;
			// ^ binds tighter than |, so this computes (c ^ multA) | 1, which is always odd.
			multC = c ^ multA | 1;
			addD = d ^ addB | 1;
			multE = e ^ multA | 1;
		}

		/**
		 * Computes the last two data ints such that CS64ComputeMAC over
		 * count bytes of data produces the given seed.
		 */
		 long CS64InvertMAC(byte[] data, int count, long seed) {

			 int p1 = 0, p2 = 0;
			 int C1, C2;
			 int temp1;
			 int b1, b2;
			 final int i2 = count / 4;
			 int maj = (int) (seed >> 32 & 0xffffffffL);
			 int min = (int) (seed & 0xffffffffL);

			 // state before the last iteration
			 if (i2 > 2) {
				 long hash = CS64ComputeMAC(data, i2 - 2);
				 p1 = (int) (hash & 0xffffffffL);
				 p2 = (int) ((hash >> 32) & 0xffffffffL);
			 }

			 // The last pair must end with bc = maj and sum = min. Since sum = p1 + ac + bc, the
			 // required ac is min - p1 - maj, and the two data ints follow by undoing the bc step
			 // and then the ac step.
			 temp1 = min;

			 // Odd multipliers always have an inverse modulo 2^32.
			 invMultA = modInverse(multA);
			 invMultC = modInverse(multC);
			 invMultE = modInverse(multE);

			 C1 = temp1 - p1 - maj;					// change accumulation
			 C2 = invMultC * (maj - addD) - C1;	// this is the needed b32

			 // invert the ac step to find the first of the two ints
			 temp1 = (C1 - addB) * invMultA;
			 temp1 -= p2;
			 temp1 *= invMultE;

			 // b1 is the first of the final two ints and b2 the second; packed high then low,
			 // writeLong places them in data order.
			 b1 = temp1;
			 b2 = C2;

			 return	(((long) (b1) << 32) | (b2 & 0xffffffffL));
		 }

		/**
		 * Compute the modular inverse of in 
		 */
		private int modInverse(int in) {
			final int n = 0xFFFFFFFF;	// all bits set

			int ret = 1;
			InverseTerms x = new InverseTerms();

			if (1 != in) {
				// For an odd in greater than 1, this equals 2^32 mod in, so the extended Euclidean
				// algorithm runs on (in, 2^32 mod in) inside 32 bits.
				int r0 = (int) ((n & 0xFFFFFFFFL) % (in & 0xFFFFFFFFL)) + 1;
				int s0 = 0;
				int r1 = in;
				int s1 = 1;
				int t0 = 1;
				int t1 = 0;
				int rem;

				for (; r0 != 0; r0 = rem) {
					int q = (int) ((r1 & 0xFFFFFFFFL) / (r0 & 0xFFFFFFFFL));
					rem = (int) ((r1 & 0xFFFFFFFFL) % (r0 & 0xFFFFFFFFL));

					/* Calculating t(i) */
					int temp = t0;
					t0 = t1 - q * t0;
					t1 = temp;

					/* Calculating s(i) */
					temp = s0;
					s0 = s1 - q * s0;
					s1 = temp;

					r1 = r0;
				}

				x.s = s1;
				x.t = t1;
				// This folds the quotient floor((2^32-1)/in) back in. For in = 3: r0 = 1, the loop
				// leaves s = 0 and t = 1, and the result is -1431655765, since 3 × -1431655765 ≡ 1
				// mod 2^32.
				x.t = x.s - x.t * (int) ((n & 0xFFFFFFFFL) / (in & 0xFFFFFFFFL));
				ret = x.t;
			}

			return ret;
		}

		/** Bezout coefficients collected by modInverse. */
		private class InverseTerms {
			int s;
			int t;
		}
	}
}
