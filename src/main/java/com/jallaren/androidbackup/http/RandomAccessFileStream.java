/*
 * Wraps a RandomAccessFile as an InputStream reading single bytes from the file's current
 * position.
 */
package com.jallaren.androidbackup.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessFileStream extends InputStream {

	final RandomAccessFile file;
	
	RandomAccessFileStream(RandomAccessFile file) {
		super();
		
		this.file = file;
	}

	@Override
	public int read() throws IOException {
		return this.file.read();
	}
}
