/*
 * Contract for one transfer job: it supplies the URL, payload, paths and identity for a request,
 * and it receives progress, result and data callbacks.
 */
package com.jallaren.androidbackup.http;

import java.io.InputStream;
import java.io.RandomAccessFile;

public interface TransferTask {
	public TransferType getType();

	public String getContentType();
	
	public void updateProgress(long sent, long total);

	public void setResult(TransferResult result);

	public boolean readStream(InputStream inputStream);
	
	public boolean appendBytes(byte[] bytes);

	/**
	 * RequestQueue orders pending tasks by this value, higher first; priorities 4 and 5 get
	 * special handling.
	 */
	public int getPriority();

	public String getUrl();

	public byte[] getData();

	public RandomAccessFile getFile();

	public String getLocalPath();

	public String getRemotePath();
	
	public String getUserId();

	public String getSessionId();

	public String getChecksum();

	public void close();

	public boolean isCancelled();
	
}
