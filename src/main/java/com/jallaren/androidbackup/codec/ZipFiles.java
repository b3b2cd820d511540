/*
 * Compresses and decompresses a single file in the zlib deflate format, using DeflaterOutputStream
 * and InflaterInputStream and copying through a 1024-byte buffer. The output is a raw zlib stream,
 * not a ZIP archive, and decompressFile reverses compressFile.
 */
package com.jallaren.androidbackup.codec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZipFiles{
	static int compressionLevel = 110;

	public static void compressFile(String inFileName, String outputfileName)
			throws IOException {

		// 创建文件输入流
		FileInputStream in = new FileInputStream(inFileName);
		// 创建文件输出流
		FileOutputStream out = new FileOutputStream(outputfileName);

		// 创建DeflaterOutputStream
		DeflaterOutputStream dos = new DeflaterOutputStream(out);

		int readlength = -1;
		byte[] buffer = new byte[1024];
		while ((readlength = in.read(buffer)) != -1) {
			dos.write(buffer, 0, readlength);
		}
		
		in.close(); 
		// Closing dos finishes the deflate stream and writes its trailer; it also closes out, so
		// the next close has no further effect.
		dos.close(); 
		out.close(); 
	}

	public static void decompressFile(String inFileName, String outputfileName)
			throws IOException {

		// 创建文件输入流
		FileInputStream in = new FileInputStream(inFileName);
		// 创建InflaterInputStream
		InflaterInputStream iis = new InflaterInputStream(in);
		// 创建文件输出流
		FileOutputStream out = new FileOutputStream(outputfileName);

		int readlength = -1;
		byte[] buffer = new byte[1024];
		while ((readlength = iis.read(buffer)) != -1) {
			out.write(buffer, 0, readlength);
		}
		// Closing iis also closes in.
		iis.close();
		in.close();
		out.close(); 
	}

}
