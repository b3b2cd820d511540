package com.jallaren.system;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device helpers for the home-screen widget: memory figures in bytes and the Bluetooth switch.
 */
public class Tools {

    /** Free memory as the activity manager reports it, in bytes. */
    public static double getAvailablePhysicalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** The MemTotal line of /proc/meminfo, in bytes; 0 when it cannot be read. */
    public static double getTotalPhysicalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // MemTotal is in kB and every non-digit is dropped. "MemTotal: 2048000 kB"
                    // gives 2048000 × 1024 = 2097152000 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024.0;
                }
            }
        } catch (Exception e) {
            // unreadable: reported as 0
        }
        return 0;
    }

    /** Turns Bluetooth on or off; does nothing on a device without it. */
    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enabled) {
            // enable and disable return before the adapter has changed state; the switch completes
            // later.
            adapter.enable();
        } else {
            adapter.disable();
        }
    }
}
