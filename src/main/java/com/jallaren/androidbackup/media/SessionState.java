/*
 * Holds session and account data in static fields behind instance accessors, so every instance
 * reads and writes one shared copy.
 */
package com.jallaren.androidbackup.media;

public class SessionState {

	private static String sessionId;
	private static long lastSyncTime;

	private static String account;
	private static String email;

	private static String token;
	private static String refreshToken;
	private static long expiry;

	/**
	 * Shared monitor for callers; none of the accessors here synchronize on it.
	 */
	public static final Object LOCK = "";

	public String getToken() {
		return token;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public long getExpiry() {
		return this.expiry;
	}

	public String getRefreshToken() {
		return this.refreshToken;
	}

	public String getAccount() {
		return this.account;
	}
}
