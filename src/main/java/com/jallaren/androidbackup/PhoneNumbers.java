package com.jallaren.androidbackup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * Device checks of the backup module: charging, Wi-Fi, storage state and free space, and the
 * number form stored with call log entries.
 */
public class PhoneNumbers {

    public static boolean isCharging(Context context) {
        // A null receiver only reads the last sticky battery broadcast and leaves nothing
        // registered. When no broadcast exists, the result is not charging.
        Intent battery = context.registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged != 0;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting, or any type other than Wi-Fi, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Keeps the digits of a number, and a leading '+'. */
    public static String normalize(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // A '+' is kept only ahead of the first digit: "+1 (555) 010-2000" gives
            // "+15550102000", and "1+2" gives "12".
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isStorageReady(Context ctx) {
        // Storage mounted read-only counts as not ready.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage. */
    public static long getFreeSpace() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts the bytes open to apps, leaving out blocks reserved for the system.
        return fs.getAvailableBytes();
    }

    /** Has the media store scan the external storage, so restored files show. */
    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    /** After a cancelled restore the storage is scanned again, so partly written files drop out. */
    public static void resetSpace(Context context) {
        refresh(context);
    }
}
