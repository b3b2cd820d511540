/*
 * Asks the server to restore backed-up data. The body carries the command "restore", a password,
 * user and software info, the contact, sms, calllog and file selections, and an optional file
 * list, then is deflated. The reply is flattened into result, with each section's fields prefixed
 * by the section name: sms.url becomes "smsUrl" and sms.message.title becomes "smsTitle". An
 * absent section leaves -1 for its numbers and null for its strings.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreRequest extends CloudRequest {
    public RestoreRequest(RequestListener listener, Bundle params) {
        super(listener, params);
    }

    @Override
    protected boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        boolean success = false;
        // Inflation failure gives null here and the method returns false without touching result.
        byte[] response = decompress(bytes);
        if (response != null && response.length >= 1) {
            String document = new String(response, "UTF-8");
            if (!TextUtils.isEmpty(document)) {
                JSONObject json = new JSONObject(document);
                // A missing status gives code -1 and null title and content through the opt
                // helpers.
                JSONObject status = this.optJSONObject(json, "status", (JSONObject) null);
                this.result.putInt("code", this.optInt(status, "code", -1));
                JSONObject message = this.optJSONObject(status, "message", (JSONObject) null);
                this.result.putString("title", this.optString(message, "title", (String) null));
                this.result.putString("content", this.optString(message, "content", (String) null));
                JSONObject userInfo = this.optJSONObject(json, "userInfo", (JSONObject) null);
                this.result.putString("accessToken", this.optString(userInfo, "accessToken", (String) null));
                // The contact, sms and calllog sections share one shape: result, fileId, url and a
                // nested message, each stored under a prefixed key.
                JSONObject contact = this.optJSONObject(json, "contact", (JSONObject) null);
                this.result.putInt("contactResult", this.optInt(contact, "result", -1));
                this.result.putString("contactFileid", this.optString(contact, "fileId", (String) null));
                this.result.putString("contactUrl", this.optString(contact, "url", (String) null));
                // Reusing message drops the status message, whose title and content are already
                // stored in result.
                message = this.optJSONObject(contact, "message", (JSONObject) null);
                this.result.putString("contactTitle", this.optString(message, "title", (String) null));
                this.result.putString("contactContent", this.optString(message, "content", (String) null));
                JSONObject sms = this.optJSONObject(json, "sms", (JSONObject) null);
                this.result.putInt("smsResult", this.optInt(sms, "result", -1));
                this.result.putString("smsFileid", this.optString(sms, "fileId", (String) null));
                this.result.putString("smsUrl", this.optString(sms, "url", (String) null));
                message = this.optJSONObject(sms, "message", (JSONObject) null);
                this.result.putString("smsTitle", this.optString(message, "title", (String) null));
                this.result.putString("smsContent", this.optString(message, "content", (String) null));
                JSONObject calllog = this.optJSONObject(json, "calllog", (JSONObject) null);
                this.result.putInt("calllogResult", this.optInt(calllog, "result", -1));
                this.result.putString("calllogFileid", this.optString(calllog, "fileId", (String) null));
                this.result.putString("calllogUrl", this.optString(calllog, "url", (String) null));
                message = this.optJSONObject(calllog, "message", (JSONObject) null);
                this.result.putString("calllogTitle", this.optString(message, "title", (String) null));
                this.result.putString("calllogContent", this.optString(message, "content", (String) null));
                // The file section has fileInfo in place of fileId; its other fields follow the
                // same pattern.
                JSONObject file = this.optJSONObject(json, "file", (JSONObject) null);
                this.result.putInt("fileResult", this.optInt(file, "result", -1));
                // Logs the same value stored just above, which is -1 when the section or field is
                // missing.
                Logger.logInfo("parseResponseData()", "result = " + this.optInt(file, "result", -1));
                this.result.putString("fileUrl", this.optString(file, "url", (String) null));
                this.result.putString("fileInfo", this.optString(file, "fileInfo", (String) null));
                message = this.optJSONObject(file, "message", (JSONObject) null);
                this.result.putString("fileTitle", this.optString(message, "title", (String) null));
                this.result.putString("fileContent", this.optString(message, "content", (String) null));
                // The report section holds plain numbers per data type and two totals, each stored
                // as a long with -1 when absent.
                JSONObject report = this.optJSONObject(json, "report", (JSONObject) null);
                this.result.putLong("reportContact", this.optLong(report, "contact", -1L));
                this.result.putLong("reportSms", this.optLong(report, "sms", -1L));
                this.result.putLong("reportCalllog", this.optLong(report, "calllog", -1L));
                this.result.putLong("reportFile", this.optLong(report, "file", -1L));
                this.result.putLong("smsCount", this.optLong(report, "smsCount", -1L));
                this.result.putLong("calllogCount", this.optLong(report, "calllogCount", -1L));
                // Set whenever the text parsed as a JSON object, even if every section was
                // missing.
                success = true;
            }

            return success;
        } else {
            return false;
        }
    }

    @Override
    protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();
        json.put("command", "restore");
        json.put("business", this.params.get("business"));
        json.put("password", this.params.get("password"));
        JSONObject userInfo = new JSONObject();
        userInfo.put("uid", this.params.get("uid"));
        userInfo.put("userName", this.params.get("userName"));
        userInfo.put("level", this.params.get("level"));
        userInfo.put("accessToken", this.params.get("accessToken"));
        json.put("userInfo", userInfo);
        JSONObject softwareInfo = new JSONObject();
        softwareInfo.put("version", this.params.get("version"));
        softwareInfo.put("os", this.params.get("os"));
        softwareInfo.put("partner", this.params.get("partner"));
        softwareInfo.put("language", this.params.get("language"));
        softwareInfo.put("appKey", this.params.get("appKey"));
        softwareInfo.put("appToken", this.params.get("appToken"));
        json.put("softwareInfo", softwareInfo);
        // Copied unchanged from params; an absent key drops out of the body because put with a
        // null value removes it.
        json.put("contact", this.params.get("contact"));
        json.put("sms", this.params.get("sms"));
        json.put("calllog", this.params.get("calllog"));
        json.put("file", this.params.get("file"));
        // fileList is held as JSON array text. A missing or empty string sends no fileList key,
        // and text that isn't a JSON array throws JSONException, which makes getData return null.
        String fileList = this.params.getString("fileList");
        json.put("fileList", TextUtils.isEmpty(fileList) ? null : new JSONArray(fileList));
        String document = json.toString();
        return compress(document.getBytes("UTF-8"));
    }
}
