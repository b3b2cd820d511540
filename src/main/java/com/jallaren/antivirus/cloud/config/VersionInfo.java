/*
 * Holds four version-related strings and can be built either empty or as a field-by-field copy of
 * another instance.
 */
package com.jallaren.antivirus.cloud.config;

/**
 * A bean class of string values with a copy constructor.
 */
public class VersionInfo {

	private String versionName;
	private String versionCode;
	private String buildTime;
	private String channel;

	public VersionInfo() {
	}

	/**
	 * Copies through the source's getters into this object's own fields, so later setter calls on
	 * either object do not affect the other. A null source is accepted and leaves all four fields
	 * null, the same as the no-argument constructor.
	 */
	public VersionInfo(VersionInfo versionInfo) {
		if (versionInfo != null) {
			versionName = versionInfo.getVersionName();
			versionCode = versionInfo.getVersionCode();
			buildTime = versionInfo.getBuildTime();
			channel = versionInfo.getChannel();
		}
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public String getChannel() {
		return channel;
	}

}
