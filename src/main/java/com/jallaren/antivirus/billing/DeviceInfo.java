/*
 * Static device and app queries whose bodies return fixed values. init ignores its context,
 * getVersionCode returns 0 and isNetworkReady returns false. Every String getter returns null.
 * Callers must therefore handle null for each text value and see the network as never ready.
 */
package com.jallaren.antivirus.billing;

import android.content.Context;

public class DeviceInfo {
    public static void init(Context context) {
    }

    public static int getVersionCode() {
        return 0;
    }

    public static String getImei() {
        return null;
    }

    public static boolean isNetworkReady(Context context) {
        return false;
    }

    public static String getModel() {
        return null;
    }

    public static String getOsVersion() {
        return null;
    }

    public static String getLanguage() {
        return null;
    }

    public static String getCountry() {
        return null;
    }

    public static String getCarrier() {
        return null;
    }

    public static String getSimSerial() {
        return null;
    }

    public static String getAppName() {
        return null;
    }

    public static String getAppVersion() {
        return null;
    }
}
