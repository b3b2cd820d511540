package com.jallaren.codec;

import com.jallaren.androidbackup.codec.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Text-safe encoding of request bodies and replies (Base64), and unpacking of downloaded files.
 */
public class ByteEncoder {

	public static byte[] encode(byte[] data) {
		return Base64Codec.encode(data);
	}

	public static byte[] decode(byte[] data) {
		return Base64Codec.decode(data);
	}

	/** Writes the encoded content of src to dst. */
	public static void encodeFile(String src, String dst) throws IOException {
		// The whole file is read into memory and encoded in one piece.
		byte[] content = readAll(new FileInputStream(src));
		OutputStream out = new FileOutputStream(dst);
		try {
			out.write(encode(content));
		} finally {
			out.close();
		}
	}

	/** Unpacks the first entry of the zip file at zipPath into outPath. */
	public static void unzip(String zipPath, String outPath) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			// Only the first entry is read. Later entries are ignored, and the entry's name does
			// not affect the output path.
			ZipEntry entry = zin.getNextEntry();
			if (entry == null) {
				throw new IOException("empty archive: " + zipPath);
			}
			OutputStream out = new FileOutputStream(new File(outPath));
			try {
				copy(zin, out);
			} finally {
				out.close();
			}
		} finally {
			zin.close();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			copy(in, bos);
			return bos.toByteArray();
		} finally {
			// The input is closed even when copying fails.
			in.close();
		}
	}
}
