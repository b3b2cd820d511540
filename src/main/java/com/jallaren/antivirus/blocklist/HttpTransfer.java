package com.jallaren.antivirus.blocklist;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.jallaren.android.http.HttpClient2;

/**
 * One exchange at a time with the server for the charge processors: each call starts a worker
 * thread that posts (or fetches) through HttpClient2, keeps the reply in memory or writes it to a
 * file, and reports to the TransferListener on that thread. A new call or cancel3 makes the
 * running worker stop and drop its result.
 */
public class HttpTransfer {
	private final Context context;
	private final TransferListener listener;
	/**
	 * Volatile because start and cancel3 write it on the caller's thread while each worker reads
	 * it to learn whether it is still current.
	 */
	private volatile Thread worker;

	public HttpTransfer(Context context, TransferListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Posts the request and hands the reply body to onFinished. */
	public void startRequest(String url, byte[] request) {
		start(url, request, null);
	}

	public void send(String url, byte[] request) {
		start(url, request, null);
	}

	/** Fetches url into the file at path. */
	public void download(String url, String path) {
		start(url, null, path);
	}

	/** Posts the request and writes the reply into the file at path. */
	public void startUpload(String url, byte[] request, String path) {
		start(url, request, path);
	}

	public void cancel3() {
		// The thread is not interrupted. The worker runs on, but isCancelled turns true, so its
		// onFinished is skipped.
		worker = null;
	}

	private void start(String url, byte[] request, String path) {
		Thread thread = new Thread(new Exchange(url, request, path), "HttpTransfer");
		// Set before start, so the new worker counts as current from its first check and any
		// earlier worker stops counting.
		worker = thread;
		thread.start();
	}

	private class Exchange implements Runnable, com.jallaren.android.http.TransferListener {
		private final String url;
		private final byte[] request;
		private final String path;
		private OutputStream sink;
		private long received;

		Exchange(String url, byte[] request, String path) {
			this.url = url;
			this.request = request;
			this.path = path;
		}

		@Override
		public void run() {
			int code;
			byte[] body = null;
			try {
				sink = path == null ? new ByteArrayOutputStream() : new FileOutputStream(path);
				try {
					HttpClient2 client = new HttpClient2(context, this);
					code = request == null ? client.fetch(url) : client.postBytes(url, request);
				} finally {
					// Closed even when the exchange throws, so a file sink always releases its
					// handle.
					sink.close();
				}
				// A body is returned only for a successful in-memory reply; a file reply or an
				// error code gives null.
				if (code == 0 && path == null) {
					body = ((ByteArrayOutputStream) sink).toByteArray();
				}
			} catch (IOException e) {
				// Any I/O failure, including failing to open the file, reports code 1.
				code = 1;
			}
			if (!isCancelled()) {
				listener.onFinished(code, body);
			}
		}

		@Override
		public void notifyTotalBodyData(long max) {
			listener.onContentLength(max);
		}

		@Override
		public void notifySentBodyData(long loaded) {
			listener.onProgress(loaded);
		}

		@Override
		public void notifyRecvBodyData2(byte[] buffer, int len) throws IOException {
			sink.write(buffer, 0, len);
			received += len;
			listener.onBytesReceived(received);
		}

		@Override
		public boolean isCancelled() {
			return worker != Thread.currentThread();
		}
	}
}
