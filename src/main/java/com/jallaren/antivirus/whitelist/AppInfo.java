package com.jallaren.antivirus.whitelist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.model.AppScanResult;

/**
 * One installed app in the package manager and privacy lists, with what the cloud said of it:
 * its security level (label), version and fingerprint texts, the installer that flagged it, and
 * whether the row is selected or flagged.
 */
public class AppInfo {
	private ApplicationInfo applicationInfo;
	private PackageInfo packageInfo;
	private String packageName;
	private String label;
	private String versionName;
	private String fingerprint;
	private String installer;
	private Entry cloudInfo;
	private AppScanResult riskInfo;

	/**
	 * Row state that the lists set and read directly; none of it comes from the cloud data.
	 */
	public boolean flagged;
	public boolean selected;

	public AppInfo() {
	}

	public AppInfo(ApplicationInfo info) {
		this.applicationInfo = info;
	}

	/**
	 * Falls back to the PackageInfo's application info, so an AppInfo built from either source can
	 * answer.
	 */
	public ApplicationInfo getApplicationInfo() {
		if (applicationInfo == null && packageInfo != null) {
			return packageInfo.applicationInfo;
		}
		return applicationInfo;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	/**
	 * A name set explicitly wins. Otherwise the name comes from the application info, and it is
	 * null when neither is known.
	 */
	public String getPackageName() {
		if (packageName != null) {
			return packageName;
		}
		ApplicationInfo info = getApplicationInfo();
		return info == null ? null : info.packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** The cloud's security level ("50" safe, "10" danger, "20"/"30" unknown), "0" before a reply. */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getInstaller() {
		return installer;
	}

	public void setInstaller(String installer) {
		this.installer = installer;
	}

	public Entry getCloudInfo() {
		return cloudInfo;
	}

	public void setCloudInfo(Entry cloudInfo) {
		this.cloudInfo = cloudInfo;
	}

	/** The cloud's risk verdict; null until one was received. */
	public AppScanResult getRiskInfo() {
		return riskInfo;
	}
}
