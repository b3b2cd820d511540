package com.jallaren.antivirus.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * One record of the log file that LogWriter keeps in the app's files folder (a line of
 * tab-separated fields type, time, threat, virus name, file name). Threat records (virus found,
 * deleted or not, blocked web pages) show in the threat tab, all others in the operation tab.
 */
class LogEntry {
	/**
	 * Same name as LogWriter.LOG_FILE, so load and delete work on the very file LogWriter appends
	 * to.
	 */
	static final String FILE_NAME = LogWriter.LOG_FILE;

	int type;
	String threat = "";
	String virusName = "";
	String fileName = "";
	String time = "";

	static boolean isThreat(int type) {
		// Types 30 (malicious URL) and 110 to 112 (virus found, deleted, not deleted) go to the
		// threat tab. Every other type goes to the operation tab.
		return type == 30 || (type >= 110 && type <= 112);
	}

	/** The records of one tab, newest first. A missing or unreadable file gives none. */
	static Vector load(String dir, boolean threats) {
		Vector logs = new Vector();
		for (String line : readLines(dir)) {
			LogEntry entry = parse(line);
			if (entry != null && isThreat(entry.type) == threats) {
				// Inserting at index 0 reverses the file's order. LogWriter appends, so the newest
				// record comes first.
				logs.add(0, entry);
			}
		}
		return logs;
	}

	/** Removes the records of one tab and keeps the other tab's. */
	static void delete(String dir, boolean threats) {
		// Holds the same lock as LogWriter's static synchronized write and addCount. An append
		// cannot land between reading the file and rewriting it, where it would be lost.
		synchronized (LogWriter.class) {
			rewrite(dir, threats);
		}
	}

	private static void rewrite(String dir, boolean threats) {
		StringBuilder kept = new StringBuilder();
		for (String line : readLines(dir)) {
			LogEntry entry = parse(line);
			// Lines that do not parse are dropped by the rewrite as well.
			if (entry != null && isThreat(entry.type) != threats) {
				kept.append(line).append('\n');
			}
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, FILE_NAME)), "UTF-8")) {
			out.write(kept.toString());
		} catch (IOException e) {
			// left as it was
		}
	}

	private static Vector<String> readLines(String dir) {
		Vector<String> lines = new Vector<String>();
		File file = new File(dir, FILE_NAME);
		if (!file.exists()) {
			return lines;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			// what was read so far is kept
		}
		return lines;
	}

	private static LogEntry parse(String line) {
		// The limit -1 keeps trailing empty fields. "110\tT\tpkg\t\t" gives 5 fields; without -1
		// it would give 3 and the record would be skipped.
		String[] fields = line.split("\t", -1);
		if (fields.length < 5) {
			return null;
		}
		LogEntry entry = new LogEntry();
		try {
			entry.type = Integer.parseInt(fields[0].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		entry.time = fields[1];
		entry.threat = fields[2];
		entry.virusName = fields[3];
		entry.fileName = fields[4];
		return entry;
	}
}
