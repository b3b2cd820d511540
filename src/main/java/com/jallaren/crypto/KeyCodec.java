package com.jallaren.crypto;

/**
 * Masks the header and key bytes that precede an encrypted body. The mask keeps the length, so
 * decode(encode(b)) gives b back and a 16-byte key stays 16 bytes on the wire.
 */
public class KeyCodec {
	private static final byte[] MASK = { 0x4e, 0x71, 0x2a, 0x13, 0x66, 0x35, 0x59, 0x0c };

	public static byte[] encode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte is XORed with the 8-byte mask, repeating, and with the low 8 bits of its
			// index. Both depend only on the position, so applying this twice gives the original
			// byte.
			out[i] = (byte) (data[i] ^ MASK[i % MASK.length] ^ i);
		}
		return out;
	}

	public static byte[] decode(byte[] data) {
		// The mask is its own inverse.
		return encode(data);
	}
}
