package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Timing of the last malicious-website check, kept in its own preferences file and appended as
 * one CSV line per visit to websitelog.csv in the files folder. Unset fields read as "-1".
 */
public class WebsiteLogStore {
	static final String FILE_NAME = "websitelog.csv";

	private final Context context;
	private final SharedPreferences store;

	public WebsiteLogStore(Context context) {
		this.context = context;
		this.store = context.getSharedPreferences("websitelog", Context.MODE_PRIVATE);
	}

	private void set(String key, String value) {
		// commit writes before returning, so the calling thread waits on the disk.
		store.edit().putString(key, value).commit();
	}

	private String get(String key) {
		// Keys never set read as "-1", so every record still has five fields.
		return store.getString(key, "-1");
	}

	public void setMaliciousWebsiteStartTime(String time) {
		set("start_time", time);
	}

	public void setVisitUrl(String url) {
		set("visit_url", url);
	}

	public void setVisitUrlUseTime(String ms) {
		set("visit_url_usetime", ms);
	}

	public void setVisitNqServerUseTime(String ms) {
		set("visit_server_usetime", ms);
	}

	public void setClientReceiveNqServerUseTime(String ms) {
		set("receive_server_usetime", ms);
	}

	/** Appends the stored fields as one quoted CSV line. */
	public void appendLogRecord() {
		String[] keys = { "start_time", "visit_url", "visit_url_usetime", "visit_server_usetime",
				"receive_server_usetime" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Inner quotes are doubled, so a"b becomes "a""b". Commas and newlines stay inside the
			// quotes.
			sb.append('"').append(get(keys[i]).replace("\"", "\"\"")).append('"');
		}
		sb.append('\n');
		FileWriter writer = null;
		try {
			// Opened in append mode, so the file grows by one line per call. Stored fields are not
			// cleared, so the next record repeats any field not set again.
			writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true);
			writer.write(sb.toString());
		} catch (IOException e) {
			// On failure this record is lost, but the stored fields remain.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
