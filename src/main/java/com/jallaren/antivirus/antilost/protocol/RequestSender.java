package com.jallaren.antivirus.antilost.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.blocklist.PayloadCodec;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;

import java.util.LinkedList;
import java.util.Map;

/**
 * Sends one anti-theft message (command 80 status, 82 poll for remote commands, 83 command result)
 * to the server in the same sealed form as the status check, and hands the parsed reply to the
 * callback. Every value given becomes an element of the request under its own name.
 */
public class RequestSender implements FetchListener {
	private final ResultCallback callback;
	private final HttpRequest connection;
	/** Messages given while an exchange was running; each goes out when the one before ends. */
	private final LinkedList<byte[]> waiting = new LinkedList<byte[]>();

	public RequestSender(Context context, ResultCallback callback) {
		this.callback = callback;
		this.connection = new HttpRequest(context, this);
	}

	static String buildXml(ContentValues values) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Request>\n");
		xml.append("\t<Protocol>A-AV/6.6</Protocol>\n");
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			Object value = entry.getValue();
			// Keys become tag names as they are. Values are HTML-escaped, and a null value gives
			// an empty element.
			xml.append('\t').append('<').append(entry.getKey()).append('>');
			if (value != null) {
				xml.append(TextUtils.htmlEncode(value.toString()));
			}
			xml.append("</").append(entry.getKey()).append(">\n");
		}
		return xml.append("</Request>").toString();
	}

	/** A message given while an exchange is still running waits for it to end. */
	public synchronized void send(ContentValues values, Context context) {
		String xml = buildXml(values);
		Logger.logDebug("Antilost", xml);
		waiting.add(PayloadCodec.encrypt(xml));
		// Size 1 means no exchange was running, so this goes out now. Otherwise sendNext posts it
		// after the earlier reply.
		if (waiting.size() == 1) {
			post();
		}
	}

	private void post() {
		try {
			// The head stays queued until its reply arrives, and that marks an exchange as
			// running.
			connection.postBytes(AntivirusHelper.getServerUrl(), waiting.getFirst());
		} catch (Exception e) {
			// the running exchange ends with onChunk, which sends the next one
			Logger.logError("Antilost", e.toString());
		}
	}

	private synchronized void sendNext() {
		// Drops the message just answered before posting the next.
		waiting.poll();
		if (!waiting.isEmpty()) {
			post();
		}
	}

	@Override
	public void onChunk(int code, byte[] data) {
		ParsedResponse response = null;
		if (code == 0) {
			try {
				response = new ParsedResponse();
				Xml.parse(PayloadCodec.decrypt(data), response);
			} catch (Exception e) {
				Logger.logError("Antilost", e.toString());
				response = null;
			}
		}
		// A non-zero code and an unreadable reply both give 8 with null.
		callback.onResult(response == null ? 8 : 10, response);
		// The callback runs before the next queued message is posted.
		sendNext();
	}

	@Override
	public void onStart(long received) {
	}

	@Override
	public void onProgress(long sent) {
	}

	@Override
	public void onComplete(long total) {
	}
}
