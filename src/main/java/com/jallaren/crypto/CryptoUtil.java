package com.jallaren.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body cipher of the account and status protocol: AES with a fresh 16-byte key for each request;
 * the key travels in front of the body, masked by KeyCodec.
 */
public class CryptoUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] generateKey() {
		// 16 bytes select AES-128.
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		// PKCS5 padding rounds the output up to whole 16-byte blocks, so 20 bytes become 32.
		// Decrypting with a wrong key usually fails in doFinal with BadPaddingException.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
