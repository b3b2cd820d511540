package com.jallaren.antivirus.scan;

import android.graphics.drawable.Drawable;

/**
 * One row of the scan result list: type 0 is an infected file, type 1 an app.
 */
class AppItem {
	int type;
	boolean selected;
	/** Found by the local scan rather than only reported by the cloud. */
	boolean scanned;
	/** The file is gone, so the row shows as dealt with. */
	boolean fileMissing;
	String fileName;
	String fullPath;
	String virusName;
	String virusClass;
	String nickname;
	String apkName;
	String packageName;
	/** 10 virus, 20 and 30 risk, 40 unknown. */
	int securityLevel;
	String levelText;
	Drawable icon;
	boolean virusIcon;
	String rating;
	String vendor;
	String serverId;
}
