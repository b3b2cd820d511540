package com.jallaren.antivirus.settings;

import android.content.Context;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small helpers about this app and the platform.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** True when the process belongs to this app. */
    public static boolean isSamePackage(Context context, ProcessItem item) {
        // The names must match exactly. A null item.packageName gives false.
        return context.getPackageName().equals(item.packageName);
    }

    /** Android 2.2 (API 8) or later. */
    public static boolean isSdkAtLeastFroyo() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /** The value rounded half up to the given decimals, e.g. roundTo(25.46, 1) is 25.5. */
    public static double roundTo(double value, int decimals) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so roundTo(2.675, 2)
        // gives 2.68. A negative decimals value rounds to tens, so roundTo(1250, -2) is 1300. NaN
        // and infinity throw NumberFormatException.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
