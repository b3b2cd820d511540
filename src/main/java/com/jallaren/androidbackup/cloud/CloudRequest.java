/*
 * Base for cloud requests whose bodies travel as deflated JSON through the HttpsTask interface.
 * Subclasses supply buildRequestBody and parseResponse. getData calls the first to produce the
 * outgoing bytes, and appendBytes hands received bytes to the second; JSON and encoding exceptions
 * become null or false. Parsed values go into the result Bundle, which setResult tags with the
 * original params under "needData" before passing it, with the transfer result, to the registered
 * listeners. cancel sets a flag read by isCancelled and drops the listeners, so later
 * notifications reach no one.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.http.HttpsTask;
import com.jallaren.androidbackup.http.TransferResult;
import com.jallaren.androidbackup.http.TransferType;

public abstract class CloudRequest extends ListenerGroup implements HttpsTask {
    /**
     * Caller-supplied inputs. Subclasses read them when building the body, getPriority reads them,
     * and setResult attaches them to the result.
     */
    protected final Bundle params;
    /**
     * Starts empty for each request and is filled by the subclass parseResponse, so it holds only
     * this request's keys.
     */
    protected final Bundle result;

    public CloudRequest(RequestListener listener, Bundle params) {
        // The constructor's listener is registered first; more can be added later through
        // addListener.
        this.addListener(listener);
        this.params = params;
        this.result = new Bundle();
    }

    /**
     * Receives the raw response bytes and writes parsed values into result; returns true only when
     * a non-empty document was parsed.
     */
    protected abstract boolean parseResponse(byte[] bytes) throws UnsupportedEncodingException, JSONException;

    /**
     * Produces the complete outgoing body; an exception here makes getData return null.
     */
    protected abstract byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException;

    // Deflates the given bytes; returns null for null input or on failure.
    public static byte[] compress(byte[] b) {
        ByteArrayOutputStream baos = null;
        DeflaterOutputStream dis = null;

        try {
            if (b != null) {
                baos = new ByteArrayOutputStream();
                dis = new DeflaterOutputStream(baos);
                dis.write(b);
                // finish writes the remaining deflated data and the stream trailer into baos;
                // without it toByteArray could return a truncated stream.
                dis.finish();
                dis.flush();
                return baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded on its own, so a failure on one does not skip the other; this
            // includes the null streams left when b is null.
            try {
                baos.close();
            } catch (Exception ignored) {
                ;
            }

            try {
                dis.close();
            } catch (Exception ignored) {
                ;
            }

        }

        // Reached for null input and after any exception during deflation.
        return null;
    }

    // Inflates the given bytes; returns null for null input or on failure.
    public static byte[] decompress(byte[] b) {
        ByteArrayOutputStream cpos = null;
        InflaterInputStream cis = null;
        ByteArrayInputStream bais = null;

        try {
            if (b != null) {
                bais = new ByteArrayInputStream(b);
                cis = new InflaterInputStream(bais);
                // Reads at most 256 bytes at a time; a 600-byte inflated payload, for example,
                // takes at least three reads, each appended to cpos.
                byte[] reader = new byte[256];
                int len = 0;
                cpos = new ByteArrayOutputStream();

                // read returns -1 when the deflate stream ends; corrupt input throws instead, and
                // the method returns null.
                while ((len = cis.read(reader, 0, reader.length)) != -1) {
                    cpos.write(reader, 0, len);
                }

                cpos.flush();
                byte[] inflated = cpos.toByteArray();
                return inflated;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cpos.close();
            } catch (Exception ignored) {
                ;
            }

            try {
                bais.close();
            } catch (Exception ignored) {
                ;
            }

            try {
                cis.close();
            } catch (Exception ignored) {
                ;
            }

        }

        return null;
    }

    /**
     * The opt helpers return defaultValue when jo is null, the key is absent, or the value can't
     * be converted, because every exception is swallowed. This lets subclasses chain lookups
     * through missing objects: a null parent gives null children and default leaf values.
     */
    protected int optInt(JSONObject jo, String key, int defaultValue) {
        try {
            defaultValue = jo.getInt(key);
        } catch (Exception ignored) {
            ;
        }

        return defaultValue;
    }

    protected long optLong(JSONObject jo, String key, long defaultValue) {
        try {
            defaultValue = jo.getLong(key);
        } catch (Exception ignored) {
            ;
        }

        return defaultValue;
    }

    protected String optString(JSONObject jo, String key, String defaultValue) {
        try {
            defaultValue = jo.getString(key);
        } catch (Exception ignored) {
            ;
        }

        return defaultValue;
    }

    protected JSONObject optJSONObject(JSONObject jo, String key, JSONObject defaultValue) {
        try {
            defaultValue = jo.getJSONObject(key);
        } catch (Exception ignored) {
            ;
        }

        return defaultValue;
    }

    @Override
    public boolean readStream(InputStream is) {
        return false;
    }

    @Override
    public boolean appendBytes(byte[] buffer) {
        try {
            // The whole buffer goes to parseResponse in one call. On a parse or encoding failure
            // it returns false, and keys already written to result stay there.
            return this.parseResponse(buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public RandomAccessFile getFile() {
        return null;
    }

    @Override
    public byte[] getData() {
        try {
            // The body is rebuilt on every call rather than cached.
            return this.buildRequestBody();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void setResult(TransferResult result) {
        // The original params go along with the result so a listener can match it to the inputs
        // that produced it.
        this.result.putBundle("needData", this.params);
        this.notifyResult(this.result, result);
    }

    @Override
    public TransferType getType() {
        return TransferType.NORMAL;
    }

    @Override
    public String getLocalPath() {
        return "*/*";
    }

    @Override
    public String getRemotePath() {
        return "POST";
    }

    @Override
    public String getUrl() {
        return Config.getCurrentUser();
    }

    @Override
    public String getSessionId() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getChecksum() {
        return null;
    }

    @Override
    public int getPriority() {
        // Falls back to 2 when params has no "processPriority" int.
        return this.params.getInt("processPriority", 2);
    }

    @Override
    public void updateProgress(long soFar, long total) {
    }

    @Override
    public void close() {
        this.notifyStart();
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    /**
     * Set only by cancel and reported by isCancelled.
     */
    protected boolean cancelled = false;

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
        // When cancel runs inside a listener callback, ListenerGroup also ends the notification
        // loop that is in progress.
        this.clearListeners();
    }
}
