/*
 * Runs the nqlogin command. The request carries business, password, a userInfo without an access
 * token, and client software fields. The reply fills result with status and message, the access
 * token and the quota, used, step and tag values, and an information section with its own type and
 * message.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol extends CloudRequest {

	public LoginProtocol(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	/**
	 * Returns false when decompress gives null or no bytes, or when the text is empty. Otherwise
	 * it returns true after filling result, using -1 or null defaults for missing fields. Bad JSON
	 * throws JSONException.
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
				result.putInt("code", optInt(status, "code", -1));

				JSONObject message = optJSONObject(status, "message", null);
				result.putString("title", optString(message, "title", null));
				result.putString("content", optString(message, "content", null));

				JSONObject userInfo = optJSONObject(root, "userInfo", null);
				result.putString("accessToken", optString(userInfo, "accessToken", null));
				result.putLong("quota", optLong(userInfo, "quota", -1));
				result.putLong("used", optLong(userInfo, "used", -1));
				result.putLong("step", optLong(userInfo, "step", -1));
				result.putLong("tag", optLong(userInfo, "tag", -1));

				JSONObject information = optJSONObject(root, "information", null);
				// infoType and the info message come from a separate information section, not from
				// status.
				result.putInt("infoType", optInt(information, "type", -1));

				JSONObject infoMessage = optJSONObject(information, "message", null);
				result.putString("infoTitle", optString(infoMessage, "title", null));
				result.putString("infoContent", optString(infoMessage, "content", null));

				return true;
			}
		}
		return false;
	}

	@Override
	protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
		JSONObject root = new JSONObject();
		root.put("command", "nqlogin");

		root.put("business", params.get("business"));

		// userInfo carries no accessToken here, so in the request log only the password gets
		// masked. The response log masks the accessToken the reply returns.
		JSONObject userInfo = new JSONObject();
		userInfo.put("uid", params.get("uid"));
		userInfo.put("userName", params.get("userName"));
		userInfo.put("level", params.get("level"));
		root.put("userInfo", userInfo);
		root.put("password", params.get("password"));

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
	 * Replaces the top-level password and userInfo.accessToken with "***" in a parsed copy,
	 * leaving absent keys absent.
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
