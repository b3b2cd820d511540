package com.jallaren;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spam-SMS filter library the app ships natively; not the library (its engine
 * and data format cannot be had). It keeps a list of spam phrases, one per line of dirty.dat in the
 * data folder given to init, which updateFromFile extends with the lines of a downloaded file.
 * getSMSType answers 3 (black) for a message containing one of them and 0 (normal) otherwise.
 */
public class SMSFilter {

    public static final Object lock = new Object();

    private static final List<String> phrases = new ArrayList<String>();

    public static String prepare(String dataPath) {
        return dataPath;
    }

    public static int init(String dataPath) {
        synchronized (lock) {
            phrases.clear();
            phrases.addAll(readLines(new File(dataPath, "dirty.dat")));
            return phrases.size();
        }
    }

    public static String prepareBody(String body) {
        return body == null ? "" : body.replaceAll("\\s", "");
    }

    public static String prepareNumber(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+]", "");
    }

    public static int getSMSType(String body, String number) {
        synchronized (lock) {
            for (String phrase : phrases) {
                if (body.contains(phrase)) {
                    return 3;
                }
            }
        }
        return 0;
    }

    public static String getFilePath(String path) {
        return path;
    }

    /**
     * Adds the new phrases of updateFile to dirty.dat in dataFolder; returns how many were added.
     */
    public static int updateFromFile(String updateFile, String dataFolder) {
        int added = 0;
        try {
            File dirty = new File(dataFolder, "dirty.dat");
            List<String> current = readLines(dirty);
            Writer out = new OutputStreamWriter(new FileOutputStream(dirty, true), "UTF-8");
            try {
                for (String line : readLines(new File(updateFile))) {
                    if (!current.contains(line)) {
                        current.add(line);
                        out.write(line + "\n");
                        added++;
                    }
                }
            } finally {
                out.close();
            }
            phrases.clear();
            phrases.addAll(current);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return added;
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        if (!file.exists()) {
            return lines;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                    "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.replaceAll("\\s", "");
                    if (line.length() > 0) {
                        lines.add(line);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
