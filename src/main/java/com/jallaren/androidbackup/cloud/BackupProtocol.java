/*
 * Builds and parses the backup command exchanged with the cloud service. buildRequestBody turns
 * the params bundle into a JSON document holding account fields, client software fields,
 * per-category upload flags and JSON-array lists. It logs a masked copy and passes the UTF-8 bytes
 * through compress. parseResponse runs the reply through decompress, reads it as UTF-8 JSON and
 * copies the status, account, per-category result and report sections into the shared result
 * bundle. maskCredentials serves both directions, so logged text shows "***" instead of the
 * password and access token.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jallaren.androidbackup.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupProtocol extends CloudRequest {

	public BackupProtocol(RequestListener listener, Bundle params) {
		super(listener, params);
	}

	/**
	 * Returns true once a non-empty document has been read into result. Returns false when
	 * decompress gives null or zero bytes, or when the decoded text is empty. Malformed JSON is
	 * not turned into false: it escapes as a JSONException, first from maskCredentials, which
	 * parses the text before the main parse does.
	 */
	@Override
	protected boolean parseResponse(byte[] data) throws UnsupportedEncodingException, JSONException {
		byte[] content = decompress(data);
		if (content != null && content.length >= 1) {
			String document = new String(content, "UTF-8");
			if (!TextUtils.isEmpty(document)) {
				Logger.logError("Cloud", "Response document:" + maskCredentials(document));
				JSONObject root = new JSONObject(document);

				// Every field is read through the opt helpers with an explicit default: -1 for
				// numbers, and null or "" for strings. Callers should compare values in result
				// against these defaults. Each nested lookup takes the section object returned
				// just before it as its parent.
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

				JSONObject contact = optJSONObject(root, "contact", null);
				// The key naming is mixed, as contact_result uses an underscore while smsResult
				// and calllogResult do not. Readers of result must use these exact keys.
				result.putInt("contact_result", optInt(contact, "result", -1));
				result.putString("contactUrl", optString(contact, "url", ""));

				JSONObject contactMessage = optJSONObject(contact, "message", null);
				result.putString("contactTitle", optString(contactMessage, "title", null));
				result.putString("contactContent", optString(contactMessage, "content", null));

				JSONObject sms = optJSONObject(root, "sms", null);
				result.putInt("smsResult", optInt(sms, "result", -1));

				JSONObject smsMessage = optJSONObject(sms, "message", null);
				result.putString("smsTitle", optString(smsMessage, "title", null));
				result.putString("smsContent", optString(smsMessage, "content", null));

				JSONObject calllog = optJSONObject(root, "calllog", null);
				result.putInt("calllogResult", optInt(calllog, "result", -1));

				JSONObject calllogMessage = optJSONObject(calllog, "message", null);
				result.putString("calllogTitle", optString(calllogMessage, "title", null));
				result.putString("calllogContent", optString(calllogMessage, "content", null));

				JSONObject file = optJSONObject(root, "file", null);
				result.putString("fileInfo", optString(file, "fileInfo", null));
				result.putInt("fileResult", optInt(file, "result", -1));

				JSONObject fileMessage = optJSONObject(file, "message", null);
				result.putString("fileTitle", optString(fileMessage, "title", null));
				result.putString("fileContent", optString(fileMessage, "content", null));

				// fileUrl is read from the file section itself, not from its message object.
				result.putString("fileUrl", optString(file, "url", null));

				JSONObject report = optJSONObject(root, "report", null);
				result.putLong("reportFile", optLong(report, "file", -1));
				result.putLong("reportContact", optLong(report, "contact", -1));
				result.putLong("reportSms", optLong(report, "sms", -1));
				result.putLong("reportCalllog", optLong(report, "calllog", -1));
				// smsCount and calllogCount come from the report section, not from the sms or
				// calllog sections.
				result.putLong("smsCount", optLong(report, "smsCount", -1));
				result.putLong("calllogCount", optLong(report, "calllogCount", -1));

				return true;
			}
		}
		return false;
	}

	/**
	 * Request keys do not always match param keys, so renaming either side changes the data sent.
	 */
	@Override
	protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
		JSONObject root = new JSONObject();
		root.put("command", "backup");

		root.put("business", params.get("business"));
		root.put("password", params.get("password"));
		root.put("business", params.get("business"));
		Log.e("packageRequestData()", "business == " + params.get("business"));
		root.put("password", params.get("password"));
		Log.e("packageRequestData()", "password == ***");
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

		JSONObject uploadData = new JSONObject();
		uploadData.put("sms", params.get("sms"));
		// The request key callLog is filled from the param calllog, and photo is filled from
		// image.
		uploadData.put("callLog", params.get("calllog"));
		uploadData.put("video", params.get("video"));
		uploadData.put("photo", params.get("image"));
		uploadData.put("contact", params.get("contact"));
		root.put("uploadData", uploadData);

		// contactList is sent as an empty array whatever the params hold.
		root.put("contactList", new JSONArray());
		String smsList = params.getString("smsList");
		System.out.print(TextUtils.isEmpty(smsList) ? 0 : smsList.length());
		// Each list param is expected to be a JSON-array string. For an empty or missing string
		// the value is null, and org.json's put with null removes the key, so the list is left out
		// of the request. A non-empty string that is not a JSON array throws JSONException out of
		// buildRequestBody.
		root.put("smsList", (TextUtils.isEmpty(smsList)) ? null : new JSONArray(smsList));
		String calllogList = params.getString("calllogList");
		root.put("calllogList", (TextUtils.isEmpty(calllogList)) ? null : new JSONArray(calllogList));
		String fileList = params.getString("fileList");
		root.put("fileList", (TextUtils.isEmpty(fileList)) ? null : new JSONArray(fileList));

		String text = root.toString();
		// The log is written before compress, so it shows readable JSON.
		Logger.logError("Cloud", "Request document:" + maskCredentials(text));

		return compress(text.getBytes("UTF-8"));
	}

	/**
	 * Parses the text into a new JSONObject, so the caller's string is left as it was. Only the
	 * top-level password and userInfo.accessToken are replaced, and each only if present, so
	 * absent keys stay absent. Text that cannot be parsed throws JSONException to the caller.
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
