/*
 * Requests the user's storage quota. buildRequestBody places params values under "userInfo" and
 * "softwareInfo" beside the command "quota", then UTF-8 encodes and deflates the JSON.
 * parseResponse inflates the reply and copies the status code, message, access token and quota
 * figures into result. A missing object or field does not fail the parse; it leaves -1 for numbers
 * and null for strings.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotaRequest extends CloudRequest {
    public QuotaRequest(RequestListener listener, Bundle params) {
        super(listener, params);
    }

    @Override
    protected boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        boolean success = false;
        // The reply is expected to be deflated like the request; if inflation fails the result is
        // null and the method returns false.
        byte[] response = decompress(bytes);
        if (response != null && response.length >= 1) {
            // new JSONObject throws on malformed text; the exception reaches appendBytes, which
            // returns false.
            String document = new String(response, "UTF-8");
            if (!TextUtils.isEmpty(document)) {
                JSONObject json = new JSONObject(document);
                // If "status" is missing, status is null and the nested lookups fall back: code
                // becomes -1, and title and content become null.
                JSONObject status = this.optJSONObject(json, "status", (JSONObject) null);
                this.result.putInt("code", this.optInt(status, "code", -1));
                JSONObject message = this.optJSONObject(status, "message", (JSONObject) null);
                this.result.putString("title", this.optString(message, "title", (String) null));
                this.result.putString("content", this.optString(message, "content", (String) null));
                JSONObject userInfo = this.optJSONObject(json, "userInfo", (JSONObject) null);
                this.result.putString("accessToken", this.optString(userInfo, "accessToken", (String) null));
                this.result.putLong("quota", this.optLong(userInfo, "quota", -1L));
                this.result.putLong("used", this.optLong(userInfo, "used", -1L));
                this.result.putLong("step", this.optLong(userInfo, "step", -1L));
                this.result.putLong("tag", this.optLong(userInfo, "tag", -1L));
                // Success means only that a JSON object was parsed; it does not depend on the
                // value stored under "code".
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
        json.put("command", "quota");
        // params.get returns null for an absent key, and JSONObject.put with a null value removes
        // the mapping, so absent params are simply left out of the body.
        json.put("business", this.params.get("business"));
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
        String document = json.toString();
        // The JSON text is UTF-8 encoded and then deflated; compress returns null on failure, and
        // getData passes that on.
        return compress(document.getBytes("UTF-8"));
    }
}
