/*
 * Serializable value holder for one store app: IDs, size, package and display name, icon, download
 * and screenshot URLs, version, checksum, description and category. Each setter stores its
 * argument unchecked, null included, and each getter returns the field as stored;
 * StoreHelper.getAppInfo returns this type.
 */
package com.jallaren.antivirus.store.billing;

import java.io.Serializable;

public class AppInfo implements Serializable{

	/**
	 * Every field starts as null, and size as 0, until its setter runs.
	 */
	private String softId;

	private int size;

	private String packageName;

	private String appName;

	private String iconUrl;
	
	private String downloadUrl;
	
	private String version;
	
	/**
	 * Kept as given; nothing in this class computes or compares the checksum.
	 */
	private String md5;
	
	private String description;
	
	private String screenshotUrl;
	
	private String category;

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setScreenshotUrl(String screenshotUrl) {
		this.screenshotUrl = screenshotUrl;
	}

	public String getScreenshotUrl() {
		return screenshotUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
}
