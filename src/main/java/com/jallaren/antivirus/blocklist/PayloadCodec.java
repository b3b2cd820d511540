package com.jallaren.antivirus.blocklist;

import java.nio.charset.StandardCharsets;

import com.jallaren.crypto.CryptoUtil;
import com.jallaren.crypto.KeyCodec;

/**
 * Wire form of the status and charge exchange: a 16-byte key masked by KeyCodec, then the UTF-8
 * XML encrypted with that key. Replies use the same form, which is why a body of 16 bytes or less
 * cannot hold one.
 */
public class PayloadCodec {
	public static byte[] encrypt(String xml) {
		try {
			byte[] key = CryptoUtil.generateKey();
			byte[] body = CryptoUtil.encrypt(xml.getBytes(StandardCharsets.UTF_8), key);
			byte[] out = new byte[key.length + body.length];
			// The masked key fills the first key.length bytes and the ciphertext follows. decrypt
			// reads the key back from the first 16 bytes, so generateKey must give 16 bytes.
			System.arraycopy(KeyCodec.encode(key), 0, out, 0, key.length);
			System.arraycopy(body, 0, out, key.length, body.length);
			return out;
		} catch (Exception e) {
			// Encryption failure surfaces unchecked, so callers handle no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** Throws IllegalArgumentException when the data is not a payload of this form. */
	public static String decrypt(byte[] data) {
		// Exactly 16 bytes would leave no ciphertext, so it is rejected too. For example, 40 bytes
		// split into a 16-byte key and 24 bytes of ciphertext.
		if (data == null || data.length <= 16) {
			throw new IllegalArgumentException("payload too short");
		}
		byte[] key = new byte[16];
		System.arraycopy(data, 0, key, 0, key.length);
		byte[] body = new byte[data.length - key.length];
		System.arraycopy(data, key.length, body, 0, body.length);
		try {
			return new String(CryptoUtil.decrypt(body, KeyCodec.decode(key)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("payload does not decrypt", e);
		}
	}
}
