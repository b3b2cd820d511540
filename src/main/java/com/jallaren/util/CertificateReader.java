package com.jallaren.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries out of an apk (a zip file): the signature block under META-INF, single files,
 * or every entry whose name matches a pattern.
 */
public class CertificateReader {

	/** The first META-INF entry whose name ends with the suffix (".RSA", ".DSA", ".SF"), or null. */
	public static byte[] read(String apkPath, String suffix) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				String name = e.getName();
				// The suffix is matched without regard to case and the first match in zip order
				// wins, so with several signature blocks the rest are ignored.
				if (name.startsWith("META-INF/") && name.toUpperCase().endsWith(suffix.toUpperCase())) {
					return readEntry(zip, e);
				}
			}
		} catch (IOException e) {
		} finally {
			close(zip);
		}
		return null;
	}

	/** Extracts one entry into outDir (keeping its name) and returns its bytes, or null. */
	public static byte[] extractFile(String zipPath, String outDir, String entryName) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			ZipEntry e = zip.getEntry(entryName);
			if (e == null) {
				return null;
			}
			byte[] bytes = readEntry(zip, e);
			// entryName is used as a path below outDir, directories included; an existing file is
			// overwritten.
			write(new File(outDir, entryName), bytes);
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			close(zip);
		}
	}

	/** Extracts every file entry whose name matches the regex into outDir; returns how many. */
	public static int extractEntries(String zipPath, String outDir, String regex) {
		// An unreadable zip or entry ends the loop, and the count still reports the files written
		// before it.
		int count = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				// matches needs the regex to cover the whole name. Directory entries and names
				// containing ".." are skipped.
				if (!e.isDirectory() && e.getName().matches(regex) && !e.getName().contains("..")) {
					write(new File(outDir, e.getName()), readEntry(zip, e));
					count++;
				}
			}
		} catch (IOException e) {
		} finally {
			close(zip);
		}
		return count;
	}

	private static byte[] readEntry(ZipFile zip, ZipEntry e) throws IOException {
		InputStream in = zip.getInputStream(e);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(File f, byte[] bytes) throws IOException {
		File parent = f.getParentFile();
		if (parent != null) {
			// Creates the entry's directories under outDir before the file is opened.
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static void close(ZipFile zip) {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
			}
		}
	}
}
