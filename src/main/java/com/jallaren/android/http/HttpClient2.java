package com.jallaren.android.http;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import com.jallaren.antivirus.settings.Logger;

/**
 * Blocking HTTP client run on a worker thread: it streams the body of each reply to its
 * TransferListener, which may cancel the transfer between chunks. Methods return 0 on success and
 * a nonzero code (the HTTP status, or 1 for an I/O failure or cancel) otherwise.
 */
public class HttpClient2 {
	final Context context;
	final TransferListener listener;
	private String userAgent;
	private String cookie;
	private String referer;
	/**
	 * Timeouts are in milliseconds: 30 s to connect and 60 s between reads.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 60000;

	public HttpClient2(Context context, TransferListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	/** Zero or negative values keep the defaults. */
	public void setTimeouts(int connectTimeout, int readTimeout) {
		if (connectTimeout > 0) {
			this.connectTimeout = connectTimeout;
		}
		if (readTimeout > 0) {
			this.readTimeout = readTimeout;
		}
	}

	public int fetch(String url) {
		return execute(url, null);
	}

	public int postBytes(String url, byte[] body) {
		// A null body still makes a POST with no bytes and Content-Length 0, never a GET.
		return execute(url, new ByteArrayEntity(body == null ? new byte[0] : body));
	}

	/**
	 * Posts length bytes of the file from offset; the whole file goes through FileUploadEntity so
	 * the listener sees the upload progress and can cancel it.
	 */
	public int postFile(String url, String path, int offset, int length) {
		File file = new File(path);
		// Only the whole file streams from disk; any slice is read into memory first.
		if (offset == 0 && length == file.length()) {
			return execute(url, new FileUploadEntity(this, file, "application/octet-stream"));
		}
		byte[] part = new byte[length];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(offset);
			// Throws when the file ends before offset plus length, which returns 1.
			in.readFully(part);
		} catch (IOException e) {
			return 1;
		}
		return execute(url, new ByteArrayEntity(part));
	}

	/** A null body makes a GET, any other a POST of the body. */
	private int execute(String url, HttpEntity body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection) {
				// Server chains must pass EasyX509TrustManager's vendor check.
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				((HttpsURLConnection) connection).setSSLSocketFactory(
						new EasySSLSocketFactory(this, trustStore).sslContext.getSocketFactory());
			}
			// Every request setting must come before getOutputStream or getResponseCode, because
			// those open the connection.
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (referer != null) {
				connection.setRequestProperty("Referer", referer);
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// The exact length is announced up front and the body streams without buffering,
				// so a body that writes a different byte count fails the request.
				connection.setFixedLengthStreamingMode(body.getContentLength());
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				try (OutputStream out = connection.getOutputStream()) {
					body.writeTo(out);
				}
			}
			int status = connection.getResponseCode();
			// Only 200 counts as success. Any other status, 204 and 206 included, is returned as
			// the code.
			if (status != 200) {
				throw new StatusCodeException(this, status);
			}
			long length = connection.getContentLengthLong();
			// The length is -1 when the server sends none, and then no total is reported.
			if (length >= 0) {
				listener.notifyTotalBodyData(length);
			}
			byte[] buffer = new byte[4096];
			try (InputStream in = connection.getInputStream()) {
				int n;
				while ((n = in.read(buffer)) != -1) {
					// A cancel is noticed only after a chunk has arrived; that chunk is dropped
					// and 1 is returned.
					if (listener.isCancelled()) {
						return 1;
					}
					listener.notifyRecvBodyData2(buffer, n);
				}
			}
			return 0;
		} catch (StatusCodeException e) {
			Logger.logError("NqHttp", "HTTP status " + e.getStatusCode());
			return e.getStatusCode();
		} catch (Exception e) {
			Logger.logError("NqHttp", e.toString());
			return 1;
		} finally {
			// Runs on every return, including cancel and failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
