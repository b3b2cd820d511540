/*
 * Copies bytes from a raw resource, a file path or any stream into a destination file, all through
 * copyStream. Other helpers read a whole file into a byte array or delete files that exist.
 * copyStream closes the input stream it is given, whether the copy succeeds or fails.
 */
package com.jallaren.fileio;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	public static void copyRawResource(Context context, int id,
			File destinationFile) throws IOException {
		copyStream(context, context.getResources().openRawResource(id),
				destinationFile);
	}

	public static void copyStream(Context context, InputStream r, File destinationFile)
			throws IOException {
		BufferedInputStream bin = null;
		FileOutputStream fout = null;
		BufferedOutputStream bout = null;
		try {
			bin = new BufferedInputStream(r);
			fout = new FileOutputStream(destinationFile);
			bout = new BufferedOutputStream(fout);
			// Copies in 5 KB chunks until read returns -1 at end of stream.
			byte[] buf = new byte[1024 * 5];
			while (true) {
				int readC = bin.read(buf);
				if (readC == -1) {
					break;
				}
				bout.write(buf, 0, readC);
			}
			bout.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			if (bin != null)
				bin.close();
			if (bout != null)
				bout.close();
			if (fout != null)
				fout.close();
			// The caller's stream is closed here too, so it cannot be reused after the call.
			if (r != null)
				r.close();
		}
	}

	public static void copyFile(Context context, String source, String destination) throws IOException {
		copyStream(context, new FileInputStream(source), new File(destination));
	}

	/**
	 * Returns true when the file is absent, so false means the file existed and could not be
	 * deleted.
	 */
	public static boolean deleteFile(File file) {
		if (file.exists()) {
			return file.delete();
		}
		return true;
	}

	public static boolean deleteFileByPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		return true;
	}

	public static byte[] readFileBytes(String source) throws IOException {
		File file = new File(source);

		// An empty path is rejected with NullPointerException rather than opened.
		if (source == null || source.equals("")) {
			throw new NullPointerException();
		}

		long size = file.length();
		byte[] read = new byte[(int) size];
		BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
		// The file must fill the array in a single read; any shorter count raises IOException.
		if (reader.read(read) != size) {
			reader.close();
			throw new IOException();
		}
		reader.close();
		return read;
	}

	/**
	 * The result of delete is ignored, so a failed delete goes unreported.
	 */
	public static void deleteIfExists(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
