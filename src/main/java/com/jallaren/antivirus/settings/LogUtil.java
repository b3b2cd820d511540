/*
 * Builds log records as string arrays laid out as action, timestamp, then any values, and hands
 * each one to writeLog. Every log overload ends in writeLog, either directly or by turning ints
 * into strings and delegating to a String overload. timestamp() formats the current time in the
 * zone named by timeZoneId. logDir starts under external storage; setLogDir moves it to the app's
 * private files directory, and uploadLog deletes the data file in whichever directory is current.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;
import android.os.Environment;

import com.jallaren.fileio.FileUtil;

import java.util.Calendar;
import java.util.TimeZone;

public final class LogUtil {


    /**
     * Read on every timestamp() call, so reassigning it changes the zone of later records; an ID
     * that Java does not recognise falls back to GMT.
     */
    public static String timeZoneId = "GMT";

    public static String code1001 = "1001";
    public static String code1002 = "1002";
    public static String code1003 = "1003";
    public static String code1004 = "1004";
    public static String code1005 = "1005";
    public static String code1006 = "1006";
    public static String code1007 = "1007";
    public static String code1008 = "1008";
    public static String code1009 = "1009";
    public static String code1010 = "1010";
    public static String code1011 = "1011";
    public static String code1012 = "1012";
    public static String code1013 = "1013";
    public static String code1014 = "1014";
    public static String code1015 = "1015";
    public static String code1016 = "1016";
    public static String code1017 = "1017";
    public static String code1018 = "1018";
    public static String code1019 = "1019";
    public static String code1020 = "1020";
    public static String code1021 = "1021";
    public static String code1022 = "1022";
    public static String code1023 = "1023";
    public static String code1024 = "1024";
    public static String code1025 = "1025";
    public static String code1026 = "1026";
    public static String code1027 = "1027";
    public static String code1030 = "1030";
    public static String code1031 = "1031";
    public static String code1033 = "1033";
    public static String code1034 = "1034";
    public static String code1035 = "1035";
    public static String code1036 = "1036";
    public static String code1037 = "1037";
    public static String code1038 = "1038";
    public static String code1039 = "1039";
    public static String code1040 = "1040";
    public static String code1123 = "1123";
    public static String code1124 = "1124";
    public static String code1135 = "1135";
    public static String code1136 = "1136";
    public static String code1137 = "1137";
    public static String code1210 = "1210";
    public static String code1211 = "1211";
    public static String code1526 = "1526";
    public static String code1527 = "1527";
    public static String code1528 = "1528";
    public static String code1529 = "1529";
    public static String code1530 = "1530";
    public static String code1531 = "1531";
    public static String code1922 = "1922";
    public static String code9000 = "9000";
    public static String code9001 = "9001";
    public static String code9002 = "9002";
    public static String code9003 = "9003";
    public static String code9004 = "9004";
    public static String code9005 = "9005";
    public static String code9006 = "9006";
    public static String periodConnectStart = "periodConnectStart";
    public static String periodConnectResult = "periodConnectResult";


    /**
     * Evaluated when the class loads, so Environment is queried the first time LogUtil is touched;
     * setLogDir replaces the value.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NqLog2";
    private static long lastLogTime = 0;
    private static int logCount = 0;

    /**
     * Deletes AVLog2.dat from whichever directory logDir holds at call time.
     */
    public static void uploadLog() {
        FileUtil.deleteIfExists(logDir + "/AVLog2.dat");
    }

    /**
     * Needs a non-null Context; the path is built from getFilesDir, which is private to the app.
     */
    public static void setLogDir(Context context) {
        logDir = context.getFilesDir().getAbsolutePath() + "/NqLog2";
    }


    public static void log(String action) {
        String[] loggingData = new String[]{action, timestamp()};
        writeLog(loggingData);
    }


    /**
     * Converts the int with String.valueOf and delegates, giving the record [action, timestamp,
     * value].
     */
    public static void log(String action, int value) {
        log(action, String.valueOf(value));
    }

    /**
     * Both ints become strings, giving a four-slot record.
     */
    public static void log(String action, int value1, int value2) {
        log(action, String.valueOf(value1), String.valueOf(value2));
    }

    public static void log(String action, String value) {
        String[] loggingData = new String[]{action, timestamp(), value};
        writeLog(loggingData);
    }

    public static void log(String action, String value1, String value2) {
        String[] loggingData = new String[]{action, timestamp(), value1, value2};
        writeLog(loggingData);
    }

    public static void log(String action, String value1, String value2, String value3) {
        String[] loggingData = new String[]{action, timestamp(), value1, value2, value3};
        writeLog(loggingData);
    }

    public static void log(String action, String value1, String value2, String value3,
                           String value4, String value5) {
        String[] loggingData = new String[]{action, timestamp(), value1, value2, value3, value4, value5};
        writeLog(loggingData);
    }


    /**
     * Copies values into slot 2 onward, so three values give a five-slot array; a null values
     * array throws NullPointerException before anything is written.
     */
    public static void log(String action, String[] values) {
        String[] loggingData = new String[values.length + 2];
        loggingData[0] = action;
        loggingData[1] = timestamp();
        for (int i = 0; i < values.length; i++) {
            loggingData[i + 2] = values[i];
        }
        writeLog(loggingData);
    }

    private static void writeLog(String[] data) {
        // Records are not written anywhere.
    }

    /**
     * Joins year, month, day, hour, minute and second, padding each of the last five to two digits
     * by putting a zero in front of any value below 10.
     */
    public static String timestamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        String str_month = "";
        // Calendar.MONTH counts from zero, so index 0 becomes 1 and is padded to "01".
        int month = cal.get(Calendar.MONTH) + 1;
        if (month >= 10) {
            str_month += month;
        } else {
            str_month += "0" + month;
        }

        String str_day = "";
        int day = cal.get(Calendar.DATE);
        if (day >= 10) {
            str_day += day;
        } else {
            str_day += "0" + day;
        }

        String str_hour = "";
        // HOUR_OF_DAY runs from 0 to 23, so the result is in 24-hour time.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour >= 10) {
            str_hour += hour;
        } else {
            str_hour += "0" + hour;
        }

        String str_min = "";
        int min = cal.get(Calendar.MINUTE);
        if (min >= 10) {
            str_min += min;
        } else {
            str_min += "0" + min;
        }

        String str_sec = "";
        int sec = cal.get(Calendar.SECOND);
        if (sec >= 10) {
            str_sec += sec;
        } else {
            str_sec += "0" + sec;
        }

        // Adding the int year to a String starts string concatenation, so the fields are joined
        // rather than summed.
        String ret = cal.get(Calendar.YEAR) + str_month + str_day + str_hour + str_min + str_sec;
        // A four-digit year gives 14 characters, and substring(2) drops the first two year digits,
        // leaving 12 characters in yyMMddHHmmss order.
        return (ret.length() >= 10) ? ret.substring(2) : ret;
    }
}
