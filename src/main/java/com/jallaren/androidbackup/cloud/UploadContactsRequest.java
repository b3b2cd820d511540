/*
 * Uploads a contacts backup file. buildRequestBody reads the whole file at the "uploadFilePath"
 * param and Base64-encodes it. It sends that text with the file size and
 * ContactsBackupHandler.totalCount under "contact", beside the command "backupcontact" and the
 * usual user and software info. The JSON is then deflated. The reply is reduced to the status
 * code, message and access token, and getUrl only adds a debug log of the inherited URL.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.backup.handler.ContactsBackupHandler;
import com.jallaren.androidbackup.codec.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactsRequest extends CloudRequest {
    public UploadContactsRequest(RequestListener listener, Bundle params) {
        super(listener, params);
    }

    @Override
    protected boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        boolean success = false;
        // Inflation failure yields null and the method returns false without writing to result.
        byte[] response = decompress(bytes);
        if (response != null && response.length >= 1) {
            String document = new String(response, "UTF-8");
            if (!TextUtils.isEmpty(document)) {
                JSONObject json = new JSONObject(document);
                JSONObject status = this.optJSONObject(json, "status", (JSONObject) null);
                this.result.putInt("code", this.optInt(status, "code", -1));
                JSONObject message = this.optJSONObject(status, "message", (JSONObject) null);
                this.result.putString("title", this.optString(message, "title", (String) null));
                this.result.putString("content", this.optString(message, "content", (String) null));
                JSONObject userInfo = this.optJSONObject(json, "userInfo", (JSONObject) null);
                this.result.putString("accessToken", this.optString(userInfo, "accessToken", (String) null));
                // Set once the reply parsed as a JSON object; the upload outcome itself is carried
                // by "code".
                success = true;
            }

            return success;
        } else {
            return false;
        }
    }

    @Override
    public String getUrl() {
        // The inherited value is returned unchanged; only the log line is added.
        String url = super.getUrl();
        Logger.logDebug("upload contacts url:" + url);
        return url;
    }

    @Override
    protected byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();
        json.put("command", "backupcontact");
        json.put("business", this.params.get("business"));
        json.put("password", this.params.get("password"));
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
        JSONObject contact = new JSONObject();
        // uploadFilePath must be present: new File with a null path throws NullPointerException
        // outside the try block, and getData does not catch it.
        String uploadPath = this.params.getString("uploadFilePath");
        File contactFile = new File(uploadPath);
        // File.length returns 0 for a missing file; the buffer is then empty, and the
        // FileInputStream constructor throws inside the try block.
        int contactLength = (int)contactFile.length();
        Logger.logDebug("upload contact path:" + uploadPath + " size:" + contactLength);

        try {
            FileInputStream stream = new FileInputStream(contactFile);
            // The buffer is sized to the whole file length, so the file's bytes are sent in a
            // single field.
            byte[] contactByte = new byte[contactLength];
            stream.read(contactByte);
            stream.close();
            // totalCount is read from ContactsBackupHandler when the body is built and is sent
            // beside the byte size.
            contact.put("count", ContactsBackupHandler.totalCount);
            contact.put("size", contactLength);
            // Embedding the Base64 text puts the file bytes inside the JSON document, which is
            // then deflated as a whole.
            contact.put("file", new String(Base64Codec.encode(contactByte)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or encoding failure becomes a JSONException, which getData catches before
            // returning null.
            throw new JSONException("cannot read contacts file: " + e);
        }

        json.put("contact", contact);
        String document = json.toString();
        // The JSON is UTF-8 encoded and deflated.
        return compress(document.getBytes("UTF-8"));
    }
}
