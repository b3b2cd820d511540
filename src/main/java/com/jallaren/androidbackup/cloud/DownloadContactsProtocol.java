/*
 * Runs the restorecontact command. The request carries only account and client software fields.
 * The reply yields status, message, access token and contact count and size in result. The contact
 * file payload is decoded by Base64Codec and written to the local path given in saveFilePath,
 * replacing any file already there. getUrl only logs and returns the URL from the superclass.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.codec.Base64Codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadContactsProtocol extends CloudRequest {

	public DownloadContactsProtocol(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	/**
	 * Returns false when the decompressed reply is empty or writing the file fails. Otherwise it
	 * returns true, including when nothing is written because saveFilePath or the file payload is
	 * empty.
	 */
	@Override
	protected boolean parseResponse(byte[] data) throws UnsupportedEncodingException, JSONException {
		byte[] content = decompress(data);
		if (content != null && content.length >= 1) {
			String document = new String(content, "UTF-8");
			if (!TextUtils.isEmpty(document)) {
				Logger.logError("Cloud", "Response document:" + maskCredentials(document));
				JSONObject root = new JSONObject(document);

				JSONObject status = optJSONObject(root, "status", null);
				int statusCode = optInt(status, "code", -1);
				result.putInt("code", statusCode);

				JSONObject message = optJSONObject(status, "message", null);
				result.putString("title", optString(message, "title", null));
				result.putString("content", optString(message, "content", null));

				JSONObject userInfo = optJSONObject(root, "userInfo", null);
				result.putString("accessToken", optString(userInfo, "accessToken", null));

				JSONObject contact = optJSONObject(root, "contact", null);
				String filedata = optString(contact, "file", null);
				// count and size default to 0 here, unlike the -1 numeric defaults used for status
				// fields.
				int count = optInt(contact, "count", 0);
				result.putInt("count", count);
				int contactDownloadSize = optInt(contact, "size", 0);

				Logger.logDebug("contacts download size:" + contactDownloadSize);
				result.putInt("size", contactDownloadSize);

				String saveFilePath = params.getString("saveFilePath");
				Logger.logDebug("download file save path:" + saveFilePath);
				// The write is skipped if either the path or the payload is empty. The keys
				// already stored in result stay there and the call still succeeds.
				if (!TextUtils.isEmpty(saveFilePath)) {
					if (!TextUtils.isEmpty(filedata)) {
						byte[] responseData = Base64Codec.decode(filedata.getBytes());
						File saveFile = new File(saveFilePath);
						// RandomAccessFile in "rw" mode does not truncate an existing file.
						// Without this delete, a payload shorter than the old file would leave
						// stale bytes at its end.
						if (saveFile.exists()) {
							saveFile.delete();
						}
						RandomAccessFile raf = null;
						try {
							raf = new RandomAccessFile(saveFilePath, "rw");
							raf.seek(0);
							raf.write(responseData);
							// The length is read through the separate File handle after the write,
							// so it reports the size on disk.
							Logger.logDebug("download file lenth:" + saveFile.length());
						} catch (Exception e) {
							Logger.logInfo("Cloud", "onResponseDownloadStream() throw FileNotFoundException.");
							return false;
						} finally {
							try {
								if (raf != null) {
									raf.close();
								}
							} catch (IOException e) {
							}
						}
					}
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Leaves the superclass URL unchanged and only logs it.
	 */
	@Override
	public String getUrl() {
		String URL = super.getUrl();
		Logger.logError("Cloud", "DownloadContactsProtocol.URL:" + URL);
		return URL;
	}

	/**
	 * Only the command name and the identity and client fields are sent.
	 */
	@Override
	protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
		JSONObject root = new JSONObject();
		root.put("command", "restorecontact");

		root.put("business", params.get("business"));
		root.put("password", params.get("password"));

		root.put("business", params.get("business"));
		root.put("password", params.get("password"));

		JSONObject userInfo = new JSONObject();
		userInfo.put("uid", params.get("uid"));
		userInfo.put("userName", params.get("userName"));
		userInfo.put("level", params.get("level"));
		userInfo.put("accessToken", params.get("accessToken"));
		root.put("userInfo", userInfo);

		JSONObject softwareInfo = new JSONObject();
		softwareInfo.put("version", params.get("version"));
		softwareInfo.put("os", params.get("os"));
		softwareInfo.put("partner", params.get("partner"));
		softwareInfo.put("language", params.get("language"));
		softwareInfo.put("appKey", params.get("appKey"));
		softwareInfo.put("appToken", params.get("appToken"));
		root.put("softwareInfo", softwareInfo);

		String text = root.toString();
		Logger.logError("Cloud", "Request document:" + maskCredentials(text));

		return compress(text.getBytes("UTF-8"));
	}

	/**
	 * Works on a parsed copy and replaces the top-level password and userInfo.accessToken only
	 * where present.
	 */
	private static String maskCredentials(String text) throws JSONException {
		JSONObject copy = new JSONObject(text);
		if (copy.has("password")) {
			copy.put("password", "***");
		}
		JSONObject userInfo = copy.optJSONObject("userInfo");
		if (userInfo != null && userInfo.has("accessToken")) {
			userInfo.put("accessToken", "***");
		}
		return copy.toString();
	}
}
