/*
 * Mutable holder for backup configuration: storage path, server URL, locale, device name, last
 * backup time, retry limit and timeout. Values are stored exactly as given, without checks.
 */
package com.jallaren.androidbackup.media;

public class BackupSettings {
	private String backupPath;//backup path
	private String serverUrl;
	private String locale;
	private String deviceName;
	/**
	 * A raw long; its unit and epoch are not fixed here.
	 */
	private long lastBackupTime;
	/**
	 * retryLimit and timeout stay 0 until set, and their units are left to callers.
	 */
	private int retryLimit;
	private int timeout;

	public int getTimeout() {
		return this.timeout;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setLastBackupTime(long lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public int getRetryLimit() {
		return this.retryLimit;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocale() {
		return this.locale;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return this.serverUrl;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public long getLastBackupTime() {
		return this.lastBackupTime;	
	}
}
