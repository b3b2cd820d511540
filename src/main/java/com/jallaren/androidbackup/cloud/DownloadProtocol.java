/*
 * Downloads a byte range of a remote file straight to disk. getUrl builds a GET query string with
 * action, accessToken, fileId and a range built from startPosition and endPosition. getType
 * reports DOWNLOAD, and readStream copies the response stream into saveFilePath from startPosition
 * on, reporting progress and stopping on cancel. parseResponse always returns false and
 * buildRequestBody returns null; the data goes through readStream.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.http.TransferType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;

public class DownloadProtocol extends CloudRequest {

	public DownloadProtocol(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	@Override
	public TransferType getType() {
		return TransferType.DOWNLOAD;
	}

	/**
	 * Returns true only when the stream reaches its end with no exception and no cancel. It
	 * returns false at once if saveFilePath is empty.
	 */
	@Override
	public boolean readStream(InputStream input) {
		boolean readFinish = false;
		String saveFilePath = params.getString("saveFilePath");
		Logger.logDebug("download file save path:" + saveFilePath);
		if (!TextUtils.isEmpty(saveFilePath)) {
			// folderPath keeps its trailing slash. A path without "/" gives an empty folderPath,
			// and mkdir creates only the last directory level.
			String folderPath = saveFilePath.substring(0, saveFilePath.lastIndexOf("/") + 1);
			Logger.logInfo("onResponseDownloadStream()", "folderPath = " + folderPath);
			File saveFileFolder = new File(folderPath);
			if (!saveFileFolder.exists()) {
				System.out.println("//不存在");
				saveFileFolder.mkdir();
			} else {
				System.out.println("//目录存在");
			}

			long startPosition = params.getLong("startPosition", 0); // 字节开始位置(0表示头)
			long endPosition = params.getLong("endPosition", -1); // 字节结束位置(-1 表示尾)
			// With start 100 and end 199 the total is 100 bytes. With the defaults, start 0 and
			// end -1, the total works out to 0, and that is what notifyProgress gets.
			long contentLength = (endPosition - startPosition) + 1;
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(saveFilePath, "rw");
				// Seeking to startPosition places a resumed range at its offset in the file.
				// position counts only bytes of this transfer, not the offset.
				raf.seek(startPosition);

				long position = 0L;
				byte[] buffer = new byte[1024];
				int readCount = 0;
				while ((readCount = input.read(buffer, 0, buffer.length)) != -1) {
					raf.write(buffer, 0, readCount);

					position += (long) readCount;
					notifyProgress(position, contentLength);
					// The cancel check comes after each write, so the chunk just read, up to 1024
					// bytes, is already in the file.
					if (isCancelled()) {
						// a cancelled download is not finished
						return readFinish;
					}
				}
				readFinish = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
				}
			}

		}

		return readFinish;
	}

	@Override
	protected boolean parseResponse(byte[] data) {
		return false;
	}

	/**
	 * The positions are parsed from toString, so either a string or a number works. An unparsable
	 * start falls back to 0, as does a negative one, and an unparsable end falls back to -1.
	 */
	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer(params.getString("url"));
		sb.append("?");
		sb.append("action=");
		sb.append(URLEncoder.encode("download"));
		sb.append("&");
		sb.append("accessToken=");
		sb.append(URLEncoder.encode(params.getString("accessToken")));
		sb.append("&");
		sb.append("fileId=");
		sb.append(URLEncoder.encode(params.getString("fileId")));

		Object startPositionObject = params.get("startPosition");
		long startPosition = 0L;
		if (startPositionObject != null) {
			try {
				startPosition = Long.valueOf(startPositionObject.toString());
			} catch (Exception e) {
			}
		}
		if (startPosition < 0) {
			startPosition = 0;
		}

		Object endPositionObject = params.get("endPosition");
		long endPosition = -1L;
		if (endPositionObject != null) {
			try {
				endPosition = Long.valueOf(endPositionObject.toString());
			} catch (Exception e) {
			}
		}

		sb.append("&");
		sb.append("range=");
		// For start 0 and end -1 this gives bytes=0-, an open-ended range. For start 100 and end
		// 199 it gives bytes=100-199. An end below the start also gives an open range. The whole
		// value is URL-encoded.
		sb.append(URLEncoder.encode("bytes=" + startPosition + "-" + (endPosition >= startPosition && endPosition >= 0 ? endPosition : "")));

		Logger.logError("Cloud", "DownloadProtocol.URL:" + params.getString("url") + " fileId=" + params.getString("fileId"));
		return sb.toString();
	}

	@Override
	public String getRemotePath() {
		return "GET";
	}

	/**
	 * No body is sent; the request is fully described by getUrl.
	 */
	@Override
	protected byte[] buildRequestBody() {
		return null;
	}
}
