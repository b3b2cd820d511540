package com.jallaren.antivirus.blocklist;

/**
 * Callbacks of an HttpTransfer, all made on its worker thread: the reported content length, bytes
 * sent, bytes received so far, and the end of the exchange with its result code (0 for success)
 * and the reply body (null when the reply went to a file).
 */
public interface TransferListener {
	/**
	 * Never called when the transfer was cancelled or replaced by a newer one.
	 */
	void onFinished(int resultCode, byte[] body);

	void onProgress(long sentBytes);

	void onBytesReceived(long receivedBytes);

	void onContentLength(long length);
}
