/*
 * Requests a breakdown of used cloud space. The body sends the command "spaceReport" with the
 * usual user and software info, deflated. parseResponse stores the status code, message, access
 * token and the quota, used and step figures. It also stores count and size from the reply's
 * report section for sms, contact, image and video under keys such as "smsCount" and "videoSize".
 * Every missing value is -1, or null for strings.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceReportRequest extends CloudRequest {
    public SpaceReportRequest(RequestListener listener, Bundle params) {
        super(listener, params);
    }

    @Override
    protected boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        boolean success = false;
        // A reply that fails to inflate, or inflates to nothing, returns false with result left
        // untouched.
        byte[] response = decompress(bytes);
        if (response != null && response.length >= 1) {
            String document = new String(response, "UTF-8");
            if (!TextUtils.isEmpty(document)) {
                // Malformed JSON throws here; the exception reaches appendBytes, which returns
                // false.
                JSONObject json = new JSONObject(document);
                JSONObject status = this.optJSONObject(json, "status", (JSONObject) null);
                this.result.putInt("code", this.optInt(status, "code", -1));
                JSONObject message = this.optJSONObject(status, "message", (JSONObject) null);
                this.result.putString("title", this.optString(message, "title", (String) null));
                this.result.putString("content", this.optString(message, "content", (String) null));
                JSONObject userInfo = this.optJSONObject(json, "userInfo", (JSONObject) null);
                this.result.putString("accessToken", this.optString(userInfo, "accessToken", (String) null));
                // Unlike QuotaRequest, no "tag" value is read here.
                this.result.putLong("quota", this.optLong(userInfo, "quota", -1L));
                this.result.putLong("used", this.optLong(userInfo, "used", -1L));
                this.result.putLong("step", this.optLong(userInfo, "step", -1L));
                // If "report" is absent, all four sub-objects below are null and every count and
                // size becomes -1.
                JSONObject report = this.optJSONObject(json, "report", (JSONObject) null);
                JSONObject sms = this.optJSONObject(report, "sms", (JSONObject) null);
                JSONObject contact = this.optJSONObject(report, "contact", (JSONObject) null);
                JSONObject image = this.optJSONObject(report, "image", (JSONObject) null);
                JSONObject video = this.optJSONObject(report, "video", (JSONObject) null);
                // For a report of {"sms":{"count":12,"size":4096}}, smsCount is 12 and smsSize is
                // 4096, and the other six count and size keys become -1.
                this.result.putLong("smsCount", this.optLong(sms, "count", -1L));
                this.result.putLong("smsSize", this.optLong(sms, "size", -1L));
                this.result.putLong("contactCount", this.optLong(contact, "count", -1L));
                this.result.putLong("contactSize", this.optLong(contact, "size", -1L));
                this.result.putLong("imageCount", this.optLong(image, "count", -1L));
                this.result.putLong("imageSize", this.optLong(image, "size", -1L));
                this.result.putLong("videoCount", this.optLong(video, "count", -1L));
                this.result.putLong("videoSize", this.optLong(video, "size", -1L));
                // Set once the text has parsed as a JSON object, whatever sections it contained.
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
        json.put("command", "spaceReport");
        // Absent params give null values, which put removes, so they are left out of the body.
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
        // The JSON is UTF-8 encoded and deflated; a null from compress reaches the transport
        // through getData.
        return compress(document.getBytes("UTF-8"));
    }
}
