/*
 * Sends one transfer request over HTTP and records its outcome in the task it was built with.
 * execute() picks the transport: NORMAL byte payloads are posted through an Apache HttpClient, an
 * UPLOAD on SDK below 9 is also posted through HttpClient while a background thread reports
 * estimated progress, and every other case uses HttpURLConnection, which is opened and configured
 * from task fields, given a body unless the method is GET, then read. Each step writes the shared
 * result field, and execute() hands that field to the task in its finally block. The done flag is
 * shared with the progress thread and tells it to stop.
 */
package com.jallaren.androidbackup.http;

import android.os.Build;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

	protected TransferTask params;
	/**
	 * Starts UNKNOWN and is overwritten by whichever send or receive step runs last;
	 * receiveResponse is skipped once it holds CANCEL or FAILED.
	 */
	protected TransferResult result = TransferResult.UNKNOWN;
	/**
	 * Payload captured from the task at construction; used as the body for NORMAL and DOWNLOAD
	 * requests and as the fallback content-length.
	 */
	private byte[] content = null;
	/**
	 * Set once the HttpClient upload returns or fails; the ProgressReporter loop checks it each
	 * tick to stop.
	 */
	boolean done = false;

	public HttpRequester(TransferTask params) {
		this.params = params;
		this.content = this.params.getData();
	}

	private void uploadFileByHttpClient() {
		TransferType dataType = this.params.getType();

		// Only UPLOAD tasks may take this path; any other type throws IllegalAccessError before
		// the try block, so it reaches the caller.
		if (TransferType.UPLOAD == dataType) {
		} else {
			throw new IllegalAccessError();
		}
		
		RandomAccessFile file = null;
		try {
			// Registers http on 80 and https on 443 with the library's default SSL factory and
			// browser-compatible hostname checking; no connect or read timeouts are set on this
			// path.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams httpParamsTemp = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParamsTemp, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParamsTemp, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager mgr = new ThreadSafeClientConnManager(httpParamsTemp, registry);
			HttpClient httpClient = new DefaultHttpClient(mgr, httpParamsTemp);

			file = this.params.getFile();
			if (null == file) {
				Logger.logDebug("Cloud", "RandomAccessFile is NULL.");

				this.result = TransferResult.FAILED;
			} else {
				// The value from getContentType is parsed as the number of bytes to send; an empty
				// or non-numeric value throws and the catch marks the upload FAILED.
				String contentLengthString = this.params.getContentType();
				long fileBytes = Long.valueOf(contentLengthString);

				HttpPost httpPost = new HttpPost(this.params.getUrl());
				// The entity streams the file from its current position through
				// RandomAccessFileStream, declaring fileBytes as its length.
				InputStream source = new RandomAccessFileStream(file);
				InputStreamEntity entity = new InputStreamEntity(source, fileBytes);

				Logger.logError("Cloud", "UploadFile->contentLength:" + fileBytes);

				String sessionId = this.params.getSessionId();
				if (!TextUtils.isEmpty(sessionId)) {
					entity.setContentType(sessionId);
				}

				httpPost.setEntity(entity);

				/* Report fake progress while the request is running. */
				this.disableKeepAliveForOldSdk();
				// The reporter runs on its own thread while execute() blocks this one; after the
				// call returns, progress is forced to fileBytes of fileBytes.
				ProgressReporter reporter = new ProgressReporter(fileBytes);
				new Thread(reporter).start();
				HttpResponse response = httpClient.execute(httpPost);
				this.done = true;
				this.params.updateProgress(fileBytes, fileBytes);

				byte[] responseBody = EntityUtils.toByteArray(response.getEntity());
				Logger.logError("Cloud", "HttpClient-> responseCode:" + response.getStatusLine().getStatusCode() + " responseMessage:" + response.getStatusLine().getReasonPhrase());
				// Success depends on appendBytes accepting the response body; the status code is
				// only logged.
				this.result = this.params.appendBytes(responseBody) ? TransferResult.SUCCESS : TransferResult.FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// done is also set on failure so the reporter thread stops ticking.
			this.done = true;
			Logger.logDebug("Cloud", "upload file bytes throw exception.");
			this.result = TransferResult.FAILED;
		} finally {
			try {
				file.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void disableKeepAliveForOldSdk() {
		// System.setProperty changes a process-wide setting, so every later connection is
		// affected, not only this request.
		if (Build.VERSION.SDK_INT < 9) {
			System.setProperty("http.keepAlive", "false");
			Logger.logError("Cloud", "Sys-SDK:" + Build.VERSION.SDK_INT);
		}
	}

	private void sendBytesByHttpClient() {
		Logger.logDebug("Cloud", "processByHttpClient()");

		TransferType dataType = this.params.getType();

		if (TransferType.NORMAL == dataType) {
		} else {
			throw new IllegalAccessError();
		}

		// A failure here is only logged, so the request still goes ahead.
		try {
			this.disableKeepAliveForOldSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams httpParamsTemp = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParamsTemp, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParamsTemp, HTTP.UTF_8);
			// Both the connect timeout and the socket read timeout are 60000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParamsTemp, 60000);
			HttpConnectionParams.setSoTimeout(httpParamsTemp, 60000);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager mgr = new ThreadSafeClientConnManager(httpParamsTemp, registry);
			HttpClient httpClient = new DefaultHttpClient(mgr, httpParamsTemp);

			HttpPost httpPost = new HttpPost(this.params.getUrl());
			HttpEntity entity = new ByteArrayEntity(this.content);
			httpPost.setEntity(entity);

			// A cancel seen before the call skips the network; one seen after execute returns
			// leaves the response unread and result CANCEL.
			if (this.params.isCancelled()) {
				this.result = TransferResult.CANCEL;

				return;
			}

			HttpResponse response = httpClient.execute(httpPost);

			if (this.params.isCancelled()) {
				this.result = TransferResult.CANCEL;

				return;
			}

			byte[] responseBody = EntityUtils.toByteArray(response.getEntity());

			Logger.logError("Cloud", "HttpClient-> responseCode:" + response.getStatusLine().getStatusCode() + " responseMessage:" + response.getStatusLine().getReasonPhrase());

			this.result = this.params.appendBytes(responseBody) ? TransferResult.SUCCESS : TransferResult.FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "upload file bytes throw exception.");
			this.result = TransferResult.FAILED;
		}
	}

	public void execute() {
		try {
			// The task's close() runs before any work, and a failure there is only logged.
			this.params.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpRequester.onPreProcess() throw exception.");
		}

		HttpURLConnection conn = null;

		try {
			// Dispatch order matters: UPLOAD on old SDKs is caught first and NORMAL always uses
			// HttpClient, so HttpURLConnection handles DOWNLOAD, UPLOAD on SDK 9 and up, and any
			// other type.
			if (this.params.getType() == TransferType.UPLOAD && Build.VERSION.SDK_INT < 9) {
				this.uploadFileByHttpClient();

				return;
			}

			if (this.params.getType() == TransferType.NORMAL) {
				this.sendBytesByHttpClient();

				return;
			}

			// openConnection already configures and connects; null covers a bad URL, a failed open
			// or a failed connect, all reported as FAILED.
			conn = this.openConnection();

			if (conn == null) {
				Logger.logDebug("Cloud", "HttpURLConnection is NULL.");

				this.result = TransferResult.FAILED;

				return;
			}

			if (this.params.isCancelled()) {
				this.result = TransferResult.CANCEL;

				return;
			}

			try {
				// getRemotePath holds the request method here, so only non-GET requests write a
				// body.
				if (!"GET".equalsIgnoreCase(this.params.getRemotePath())) {
					this.sendRequestBody(conn);
				}

				// The response is read when the body step succeeded, or when no body was sent and
				// result is still UNKNOWN.
				if (this.result != TransferResult.CANCEL && this.result != TransferResult.FAILED) {
					this.receiveResponse(conn);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.result = TransferResult.FAILED;
				Logger.logDebug("Cloud", "Sending/Receiving data throw exception.");
			}
		} finally {
			// Runs on every exit, including the early returns of the HttpClient paths, so the task
			// receives whatever result was reached.
			this.params.setResult(this.result);

			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected void configureConnection(HttpURLConnection conn) throws ProtocolException {
		// Output is enabled only for non-GET methods, matching execute's choice to write a body.
		conn.setDoOutput(!"GET".equalsIgnoreCase(this.params.getRemotePath()));
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setConnectTimeout(63000);
		conn.setReadTimeout(60000);

		// Task fields become headers only when non-empty: session id as Content-Type, user id as
		// both Range and Content-Range, later checksum as Referer and local path as Accept.
		String sessionId = this.params.getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			conn.setRequestProperty("Content-Type", sessionId);
		}

		String userId = this.params.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			conn.setRequestProperty("Range", userId);
			conn.setRequestProperty("Content-Range", userId);
		}

		String reportedContentLength = this.params.getContentType();

		// Falls back to the payload length, e.g. a 300-byte content with an empty getContentType
		// yields "300"; with neither, no length header is sent.
		if (TextUtils.isEmpty(reportedContentLength) && (null != this.content)) {
			reportedContentLength = String.valueOf(this.content.length);
		}

		TransferType dataType = this.params.getType();

		// UPLOAD streams in 4096-byte chunks and sends no content-length; other types send
		// content-length when a value was found.
		if (TransferType.UPLOAD == dataType) {
			conn.setRequestProperty("Transfer-Encoding", "chunked");
			conn.setChunkedStreamingMode(4096);
			Logger.logError("Cloud", "Set chunk mode.");
		} else if (!TextUtils.isEmpty(reportedContentLength)) {
			conn.setRequestProperty("content-length", reportedContentLength);
			Logger.logError("Cloud", "Set content-length, length:" + reportedContentLength);

			if (TransferType.UPLOAD == dataType) {
				conn.setFixedLengthStreamingMode(Integer.valueOf(reportedContentLength));

				Logger.logError("Cloud", "setFixedLengthStreamingMode(), length:" + reportedContentLength);
			}
		}

		String checksum = this.params.getChecksum();

		if (!TextUtils.isEmpty(checksum)) {
			conn.setRequestProperty("Referer", checksum);
		}

		String accept = this.params.getLocalPath();

		if (!TextUtils.isEmpty(accept)) {
			conn.setRequestProperty("Accept", accept);
		}

		// Header and method setup must finish before openConnection calls connect(), after which
		// these settings can no longer be changed.
		conn.setRequestProperty("Connection", "close");

		String method = this.params.getRemotePath();
		conn.setRequestMethod(method);

		this.disableKeepAliveForOldSdk();

		Logger.logError("Cloud", "HttpURLConnection-> connectTimeout:" + conn.getConnectTimeout() + " readTimeout:" + conn.getReadTimeout() + " requestMethod:" + conn.getRequestMethod() + " requestProperty:" + conn.getRequestProperties().toString());
	}

	protected HttpURLConnection openConnection() {
		URL url = null;

		try {
			url = new URL(params.getUrl());
			Logger.logDebug("http url:" + url);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "new URL(mHttpRequester.getURL()) throw exception.");

			return null;
		}

		HttpURLConnection conn = null;
		Proxy proxy = getProxy();

		try {
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
				Logger.logDebug("Cloud", "Proxy:" + proxy.toString());
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.openConnection() throw exception.");

			return null;
		}

		// A failure while configuring or connecting is logged and turned into a null return rather
		// than thrown.
		try {
			this.configureConnection(conn);
			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.connect() throw exception.");
			conn = null;
		}

		return conn;
	}

	protected void receiveResponse(HttpURLConnection conn) {
		int responseCode = 0;

		try {
			responseCode = conn.getResponseCode();

			// A non-200 status is logged and marks FAILED, but reading continues, so the later
			// steps set the final result.
			if (responseCode != 200) {
				Logger.logDebug("Cloud", "HttpURLConnection.getResponseCode() != 200, responseCode:" + responseCode + " responseMessage:" + conn.getResponseMessage());

				this.result = TransferResult.FAILED;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.getResponseCode() throw exception.");
			this.result = TransferResult.FAILED;

			return;
		}

		InputStream response = null;

		try {
			response = new BufferedInputStream(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.getInputStream() throw exception.");
			this.result = TransferResult.FAILED;

			return;
		}

		ByteArrayOutputStream responseBody = null;

		try {
			TransferType dataType = this.params.getType();

			// DOWNLOAD hands the raw stream to the task's readStream; other types buffer the whole
			// body in memory first.
			if (TransferType.DOWNLOAD == dataType) {
				this.result = this.params.readStream(response) ? TransferResult.SUCCESS : TransferResult.FAILED;

				return;
			}
			
			responseBody = new ByteArrayOutputStream();

			int len = 0;
			byte[] temp = new byte[1024];

			try {
				// Reads 1024-byte blocks; a cancel seen after any block discards the partial body
				// and returns CANCEL.
				while ((len = response.read(temp, 0, 1024)) != -1) {
					responseBody.write(temp, 0, len);

					if (this.params.isCancelled()) {
						this.result = TransferResult.CANCEL;

						response.close();

						return;
					}
				}

				responseBody.flush();

				// The buffered body is passed to appendBytes, whose return value decides SUCCESS
				// or FAILED.
				this.result = this.params.appendBytes(responseBody.toByteArray()) ? TransferResult.SUCCESS : TransferResult.FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logDebug("Cloud", "Receiving server data throw exception.");
				this.result = TransferResult.FAILED;
			}
		} finally {
			if (responseBody != null) {
				try {
					responseBody.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (response != null) {
				try {
					response.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hook for subclasses; returning null makes openConnection use a direct connection.
	 */
	protected Proxy getProxy() {
		return null;
	}

	protected void sendRequestBody(HttpURLConnection conn) {
		TransferType type = this.params.getType();
		
		// NORMAL and DOWNLOAD send the in-memory content; every other type streams the task's
		// file.
		if (TransferType.NORMAL == type || TransferType.DOWNLOAD == type) {
			this.writeBytesBody(conn);
		} else {
			this.writeFileBody(conn);
		}
	}

	protected void writeFileBody(HttpURLConnection conn) {
		RandomAccessFile file = null;
		OutputStream destination = null;

		try {
			destination = new BufferedOutputStream(conn.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.getOutputStream() throw exception.");
			this.result = TransferResult.FAILED;

			return;
		}

		try {
			file = this.params.getFile();

			if (null == file) {
				Logger.logDebug("Cloud", "RandomAccessFile is NULL.");
				this.result = TransferResult.FAILED;

				return;
			}

			String contentLengthString = this.params.getContentType();
			// Same parsing as the HttpClient upload: the value from getContentType is the byte
			// count, and a bad value throws into the catch and gives FAILED.
			long fileBytes = Long.valueOf(contentLengthString);

			byte[] buffer = new byte[10240];
			long remain = fileBytes;
			int read = 0;

			try {
				// Copies from the file's current position in 10240-byte blocks and stops after
				// fileBytes bytes; e.g. fileBytes 25000 sends 10240, 10240, then 4520 from the
				// third read, reporting progress 10240, 20480 and 25000.
				while ((read = file.read(buffer, 0, 10240)) != -1) {
					if (read < remain) {
						destination.write(buffer, 0, read);
						remain -= read;
					} else {
						destination.write(buffer, 0, (int) remain);
						this.params.updateProgress(fileBytes, fileBytes);
						break;
					}

					this.params.updateProgress(fileBytes - remain, fileBytes);
					destination.flush();

					// Cancellation is checked after each block is flushed, so at most one more
					// block goes out after a cancel.
					if (this.params.isCancelled()) {
						this.result = TransferResult.CANCEL;

						return;
					}
				}

				destination.flush();
				// SUCCESS here only means the body was written; receiveResponse may still
				// overwrite it.
				this.result = TransferResult.SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logDebug("Cloud", "Sending file bytes throw exception.");
				this.result = TransferResult.FAILED;
			}
		} finally {
			// Both the connection stream and the task's file are closed here, so the file is
			// closed after this call.
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void writeBytesBody(HttpURLConnection conn) {
		InputStream source = null;
		OutputStream destination = null;

		try {
			destination = new BufferedOutputStream(conn.getOutputStream());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("Cloud", "HttpURLConnection.getOutputStream() throw exception.");
			this.result = TransferResult.FAILED;

			return;
		}

		try {
			// Copies content in 1024-byte blocks with a flush and cancel check after each; e.g.
			// 2500 bytes go out as 1024, 1024 and 452.
			source = new ByteArrayInputStream(this.content);
			byte[] buffer = new byte[1024];
			int read = 0;

			try {
				while ((read = source.read(buffer, 0, 1024)) != -1) {
					destination.write(buffer, 0, read);
					destination.flush();

					if (this.params.isCancelled()) {
						this.result = TransferResult.CANCEL;

						return;
					}
				}

				destination.flush();
				this.result = TransferResult.SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logDebug("Cloud", "Sending bytes throw exception.");
				this.result = TransferResult.FAILED;
			}
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Estimates progress on a timer during the blocking HttpClient upload: each second it adds a
	 * twentieth of the total until past half, then 5000 bytes per tick, capped at the total; e.g.
	 * total 1000000 reports 100000, 150000 up to 550000, then 555000, 560000 and so on.
	 */
	class ProgressReporter implements Runnable {

		final long totalLength;
		long progress;
		long increment;

		ProgressReporter(long totalLength) {
			this.totalLength = totalLength;
			this.increment = this.totalLength / 20;
			this.progress = this.increment;
		}

		@Override
		public void run() {
			// Stops once the requester sets done or the task is cancelled; an interrupted sleep is
			// only logged and the loop carries on.
			while (!HttpRequester.this.done && !HttpRequester.this.params.isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (this.progress > (this.totalLength / 2))
					this.increment = 5000;

				this.progress += this.increment;
				// Capping keeps the reported value from passing the total before the real response
				// arrives.
				this.progress = this.progress > this.totalLength ? this.totalLength : this.progress;
				HttpRequester.this.params.updateProgress(this.progress, this.totalLength);

				Logger.logError("Cloud", "Sending fake progress. mProgress:" + this.progress + " max:" + this.totalLength);
			}
		}
	}
}
