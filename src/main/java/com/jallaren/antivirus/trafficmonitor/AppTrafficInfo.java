package com.jallaren.antivirus.trafficmonitor;

import android.graphics.drawable.Drawable;

/**
 * One app in the firewall list: its uid, name and icon, its security rating, and whether its
 * Wi-Fi and mobile connections are blocked.
 */
public class AppTrafficInfo {
	public int uid;
	public String packageName;
	public String appName;
	public Drawable icon;
	public int securityLevel;
	public String securityLabel;
	/**
	 * The flags are applied per uid, so apps that share a uid end up blocked together.
	 */
	public boolean wifiBlocked;
	public boolean mobileBlocked;
}
