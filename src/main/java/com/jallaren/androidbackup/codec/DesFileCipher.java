/*
 * Encrypts and decrypts whole files in 256-byte chunks. Each full chunk goes through DES in ECB
 * mode without padding, and a short chunk is XORed byte by byte with a key decoded from Base64.
 * encryptFile and decryptFile run the same loop. A 256-byte chunk maps to 256 bytes and XOR is its
 * own inverse, so output keeps the input's length and its chunk boundaries. The DES key is built
 * once at class load and the XOR key is decoded on first use.
 */
package com.jallaren.androidbackup.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 
 * File cipher: full 256-byte blocks are DES-encrypted, a shorter final block
 * is XOR-masked with the decoded XOR key.
 */ 
public abstract class DesFileCipher extends CryptoBase{
	
	// DES key material, 8 bytes
	static final byte[] keyBytes = new byte[] { 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00 };
	
	/**
	 * Built once when the class loads; createKey returns null if the key cannot be built.
	 */
	static Key key = createKey(keyBytes);
	
	/**
	 * Both are filled by getXorKey on its first call; xorKeyLength stays 0 until then.
	 */
	static byte[] xorKey = null;
	static int xorKeyLength = 0;

	public static String xorKeyEncoded = "Nl4pKDktcDM1YSUzIzRTITRTMCkkWXQlXiY1KGouZ14mbygqMCkkWXYhI09ANkdwR0A9KzNqLiY2XikoMC09MQ=="; 
	
	public static void encryptFile(String fileName, String newFileName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
		

		FileInputStream in = new FileInputStream(fileName);
		File outFile = new File(newFileName); 
		if(!outFile.exists()){
			outFile.createNewFile(); 
		}
	    FileOutputStream out = new FileOutputStream(outFile); 

		// Only a read that fills all 256 bytes is DES-encrypted; any shorter read, normally the
		// file's tail, is XOR-masked instead.
		int numRead = 256;
		byte[] buff = new byte[numRead];

		// Position in the XOR key; it wraps to 0 at the key length and carries over between short
		// chunks instead of restarting per chunk.
		int xorIndex = 0;
		
		while ((numRead = in.read(buff, 0, 256)) != -1) {
			if (numRead == 256) {
				// 256 is a multiple of the 8-byte DES block, so NoPadding accepts it and the
				// result is again 256 bytes.
				buff = encryptBytes(buff); 
				out.write(buff);
			} else {
				for (int i = 0; i < numRead; i++) {
					// getXorKey runs before the wrap check below, so xorKeyLength is set by then;
					// e.g. a 300-byte file has bytes 0-255 DES-encrypted and its last 44 bytes
					// XORed with key bytes 0-43.
					buff[i] = (byte) (buff[i] ^ getXorKey()[xorIndex]);
					xorIndex++;
					if (xorIndex == xorKeyLength) {
						xorIndex = 0;
					}
				}
				out.write(buff, 0, numRead);
			}
		}

		in.close();
		out.close();
	
	} 
	
	/**
	 * Decodes xorKeyEncoded with Base64Codec on the first call and caches the bytes and their
	 * length; later calls return the cached array.
	 */
	public static byte[] getXorKey() {
		if (xorKey == null) {
			xorKey = Base64Codec.decode(xorKeyEncoded.getBytes());
			xorKeyLength = xorKey.length;
		}
		return xorKey;
	}
		
		
	/**
	 * Reverses encryptBytes; the input length must be a multiple of 8 because no padding is used.
	 */
	public static byte[] decryptBytes(byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException, 
    		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); // DES/ECB/NoPadding
        cipher.init(Cipher.DECRYPT_MODE, key); 
      	return cipher.doFinal(bytes);
      } 
	
	public static void decryptFile(String fileName, String newFileName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, 
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
	

	FileInputStream in = new FileInputStream(fileName);
	File outFile = new File(newFileName); 
	if(!outFile.exists()){
		outFile.createNewFile(); 
	}
    FileOutputStream out = new FileOutputStream(outFile); 

	int numRead = 256;
	byte[] buff = new byte[numRead];
	
	int xorIndex = 0;
	
	// Mirrors the loop in encryptFile, so a file encrypted there decrypts chunk for chunk back to
	// the same bytes.
	while((numRead = in.read(buff, 0, 256)) != -1){
		if(numRead == 256){
			buff = decryptBytes(buff); 
			out.write(buff); 
		}else{
			for(int i = 0; i < numRead; i ++){
				buff[i] = (byte) (buff[i] ^ getXorKey()[xorIndex]);
				xorIndex++;
				if (xorIndex == xorKeyLength) {
					xorIndex = 0;
				}
			}
			out.write(buff, 0, numRead); 
		}
	}

	in.close(); 
	out.close(); 
	
	} 
		
	public static byte[] encryptBytes(byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
	    Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); // DES/ECB/NoPadding
	    cipher.init(Cipher.ENCRYPT_MODE, key); 
		return cipher.doFinal(bytes);
	} 

	/**
	 * Any exception is printed and swallowed, and null is returned.
	 */
	private static Key createKey(byte[] keyByte){
		SecretKey pubKey = null; 
		try{
	        DESKeySpec dks = new DESKeySpec(keyByte);	
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); 
	        pubKey = keyFactory.generateSecret(dks); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return pubKey; 
	}
}
