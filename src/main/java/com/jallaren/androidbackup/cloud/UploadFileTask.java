package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.http.TransferType;

import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Streams a byte range of a local file (uploadFilePath, startPosition..endPosition) to the file
 * server at "url"; the reply gives the server's fileId.
 */
public class UploadFileTask extends CloudRequest {
	/**
	 * Opened on the first getFile and kept open until close().
	 */
	private RandomAccessFile file;

	public UploadFileTask(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	@Override
	public TransferType getType() {
		return TransferType.UPLOAD;
	}

	@Override
	public RandomAccessFile getFile() {
		try {
			if (file == null) {
				file = new RandomAccessFile(params.getString("uploadFilePath"), "r");
			}
			// Seeking on every call makes a retried send start again at startPosition instead of
			// where the last read stopped.
			file.seek(params.getLong("startPosition", 0));
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** For uploads this slot carries the number of bytes sent. */
	@Override
	public String getContentType() {
		// The range is inclusive at both ends. For example, startPosition 0 and endPosition 1023
		// give 1024.
		return String.valueOf(params.getLong("endPosition") - params.getLong("startPosition", 0) + 1);
	}

	@Override
	public void close() {
		super.close();
		try {
			if (file != null) {
				file.close();
				// Cleared so that a later getFile reopens the file.
				file = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected byte[] buildRequestBody() {
		return null;
	}

	@Override
	protected boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException {
		// An empty reply counts as a failed request.
		if (bytes == null || bytes.length < 1) {
			return false;
		}
		String document = new String(bytes, "UTF-8");
		if (TextUtils.isEmpty(document)) {
			return false;
		}
		JSONObject json = new JSONObject(document);
		JSONObject status = this.optJSONObject(json, "status", (JSONObject) null);
		// -1 is the value given when the reply has no status code. fileId is null when absent.
		this.result.putInt("code", this.optInt(status, "code", -1));
		this.result.putString("fileId", this.optString(json, "fileId", (String) null));
		return true;
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer(params.getString("url"));
		sb.append("?action=").append(URLEncoder.encode("upload"));
		// String.valueOf sends a missing token or fileInfo as the text "null" instead of failing.
		sb.append("&accessToken=").append(URLEncoder.encode(String.valueOf(params.getString("accessToken"))));
		sb.append("&fileInfo=").append(URLEncoder.encode(String.valueOf(params.getString("fileInfo"))));
		// The same inclusive range as getContentType, for example "bytes=0-1023".
		sb.append("&range=").append(URLEncoder.encode("bytes=" + params.getLong("startPosition", 0) + "-"
				+ params.getLong("endPosition")));
		// Only the base url is logged, so the access token in the query stays out of the log.
		Logger.logDebug("Cloud", "UploadFileTask.URL:" + params.getString("url"));
		return sb.toString();
	}
}
