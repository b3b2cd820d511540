package com.jallaren.antivirus.whitelist;

import android.content.pm.ApplicationInfo;

/**
 * One installed app in the package manager lists.
 */
public class AppInfo {
	private ApplicationInfo applicationInfo;

	public AppInfo() {
	}

	public AppInfo(ApplicationInfo info) {
		this.applicationInfo = info;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public String getPackageName() {
		return applicationInfo == null ? null : applicationInfo.packageName;
	}
}
