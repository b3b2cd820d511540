/*
 * Chains ZipFiles and DesFileCipher into two-step pipelines through a temporary file named after
 * the source. Failure is reported as a message string rather than an exception, and an empty
 * string means success. normalizeNewlines turns CR and CRLF line endings into LF.
 */
package com.jallaren.androidbackup.codec;

import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;

import java.io.File;

public class FileCodec{


	/**
	 * Each lone CR or CR LF pair becomes one LF; e.g. "a\r\nb\rc" gives "a\nb\nc". Null or empty
	 * input gives an empty string.
	 */
	public static String normalizeNewlines(String str) {
		if (TextUtils.isEmpty(str))
			return "";
		StringBuilder sb = new StringBuilder();
		int strLength = str.length();
		for (int i = 0; i < strLength; i++) {
			char c = str.charAt(i);
			if (c == '\r') {
				int nextIndex = i + 1;
				if (nextIndex < strLength && str.charAt(nextIndex) == '\n') {
					i++;
				}
				sb.append("\n");
			} else
				sb.append(c);
		}
		return sb.toString();
	}
	
	
	/**
	 * ZIP and encrypt for file
	 */
	public static String zipAndEncrypt(String path, String targetPath){
		String rtn = "";
		// Holds the compressed data; it is deleted only after encryption succeeds, so it remains
		// if either step throws.
		String tempPath = path + "_zip"; 
		try{
			// zip files
			ZipFiles.compressFile(path, tempPath); 

			// encrypt files
			DesFileCipher.encryptFile(tempPath, targetPath); 
			
			File tempFile = new File(tempPath);
			if(tempFile.exists()){
				tempFile.delete(); 
			}

		}catch(Exception e){
			e.printStackTrace(); 
			Logger.logInfo("exception while zip and enc file:"); 
			rtn = e.getLocalizedMessage();
		}
		return rtn; 
	}
	
	

	// decrypt and unzip file
	public static String decryptAndUnzip(String path){
		String rtn = "";
		// decompressFile writes back to path, replacing the encrypted input with the plain result.
		String tempPath = path + "_decry"; 
		try{
		
			// decrypt file
			DesFileCipher.decryptFile(path, tempPath); 
	
			// unzip file
			ZipFiles.decompressFile(tempPath, path);
			
			File tempFile = new File(tempPath);
			if(tempFile.exists()){
				tempFile.delete(); 
			}			
		}catch(Exception e){
			e.printStackTrace(); 
			Logger.logInfo(""); 
			// Returns the exception's localized message, which may be null.
			rtn = e.getLocalizedMessage();
		}
		return rtn; 
	}
}
