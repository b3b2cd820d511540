package com.jallaren.antivirus.common;

import android.content.Context;
import android.os.Build;

/**
 * The operating system as the scan engine names it.
 */
public class SystemInfo {
	/** "Android" and the release, such as "Android 14". */
	public static String getOsName(Context context) {
		// The release is Build's text as it is, so "8.1.0" gives "Android 8.1.0".
		return "Android " + Build.VERSION.RELEASE;
	}
}
