/*
 * Sends the cleardata command and reads its reply. buildRequestBody puts account fields, client
 * software fields and per-category clear flags from params into JSON, logs a masked copy and
 * returns the compressed UTF-8 bytes. parseResponse decompresses the reply and stores only the
 * status code in result.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearDataProtocol extends CloudRequest {

	public ClearDataProtocol(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	/**
	 * Returns false when decompress gives null or no bytes, or when the text is empty. Otherwise
	 * it returns true after storing status.code, with -1 as the default handed to optInt. Bad JSON
	 * throws JSONException.
	 */
	@Override
	protected boolean parseResponse(byte[] data) throws UnsupportedEncodingException, JSONException {
		byte[] content = decompress(data);
		if (content != null && content.length >= 1) {
			String document = new String(content, "UTF-8");
			if (!TextUtils.isEmpty(document)) {
				Logger.logError("Cloud", "Response document:" + document);
				JSONObject root = new JSONObject(document);

				JSONObject status = optJSONObject(root, "status", null);
				result.putInt("code", optInt(status, "code", -1));

				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the listed data categories; the clearData keys take the same names as their params,
	 * so photo here comes from photo.
	 */
	@Override
	protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
		JSONObject root = new JSONObject();
		root.put("command", "cleardata");

		root.put("business", params.get("business"));

		JSONObject userInfo = new JSONObject();
		userInfo.put("uid", params.get("uid"));
		userInfo.put("userName", params.get("userName"));
		userInfo.put("level", params.get("level"));
		userInfo.put("accessToken", params.get("accessToken"));
		root.put("userInfo", userInfo);
		// The password sits at the top level even though it is added after userInfo.
		// maskCredentials looks only at the top level, so key order does not affect masking.
		root.put("password", params.get("password"));

		JSONObject softwareInfo = new JSONObject();
		softwareInfo.put("version", params.get("version"));
		softwareInfo.put("os", params.get("os"));
		softwareInfo.put("partner", params.get("partner"));
		softwareInfo.put("language", params.get("language"));
		softwareInfo.put("appKey", params.get("appKey"));
		softwareInfo.put("appToken", params.get("appToken"));
		root.put("softwareInfo", softwareInfo);
		JSONObject clearData = new JSONObject();
		clearData.put("contact", params.get("contact"));
		clearData.put("sms", params.get("sms"));
		clearData.put("calllog", params.get("calllog"));
		clearData.put("photo", params.get("photo"));
		clearData.put("video", params.get("video"));

		root.put("clearData", clearData);
		String text = root.toString();
		Logger.logError("Cloud", "Request document:" + maskCredentials(text));

		return compress(text.getBytes("UTF-8"));
	}

	/**
	 * Replaces the top-level password and userInfo.accessToken with "***" in a freshly parsed
	 * copy, and only for keys that are present.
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
