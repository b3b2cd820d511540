package com.jallaren.antivirus.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The operation and threat log that the log manager lists, kept in the directory the callers pass
 * (their files directory). Each record is one line of LOG_FILE: type, time, threat (package, file
 * or URL), virus name and file name, separated by tabs. Types: 11/12 anti-lost on/off, 30
 * malicious URL, 100-104 scan begin/cancel/end, 110 virus found, 111/112 virus deleted/not deleted,
 * 120-122 virus database update started/succeeded/failed, 201-203 security report begin/end/cancel.
 * Counters (1 files scanned, 2 installed apps checked, 3 URLs checked, 6 malicious URLs) are kept
 * in COUNT_FILE.
 */
public final class LogWriter {

    public static final String LOG_FILE = "avlog.dat";
    public static final String COUNT_FILE = "avcount.dat";

    private LogWriter() {
    }

    public static void write(int type, String threat, String dir) {
        write(type, threat, "", "", dir);
    }

    /**
     * Synchronized on LogWriter.class, the lock LogEntry.delete also takes, so appends and
     * rewrites never interleave.
     */
    public static synchronized void write(int type, String threat, String virusName,
                                          String fileName, String dir) {
        // Local time to the second. A new formatter each call, since SimpleDateFormat is not
        // thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The text fields are cleaned so a tab or newline cannot split the record. LogEntry.parse
        // needs five tab-separated fields on one line.
        String line = type + "\t" + time + "\t" + clean(threat) + "\t" + clean(virusName) + "\t"
                + clean(fileName) + "\n";
        Writer out = null;
        try {
            // true opens in append mode, so earlier records stay.
            out = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
            out.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** Adds count to the counter of the type; the name is not kept. */
    public static synchronized void addCount(int type, int count, String name, String dir) {
        // Counters are stored as a Properties file keyed by the type number.
        File file = new File(dir, COUNT_FILE);
        Properties counts = new Properties();
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (file.exists()) {
                in = new FileInputStream(file);
                counts.load(in);
            }
            // A missing counter counts as 0. With 40 stored, count 5 stores 45. A stored value
            // that is not a number throws before the file is reopened, so the file is left
            // unchanged.
            long value = Long.parseLong(counts.getProperty(String.valueOf(type), "0")) + count;
            counts.setProperty(String.valueOf(type), String.valueOf(value));
            // Opening without append truncates; store writes every counter back.
            out = new FileOutputStream(file);
            counts.store(out, null);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    private static String clean(String value) {
        // null becomes an empty field.
        return value == null ? "" : value.replace('\t', ' ').replace('\n', ' ');
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
