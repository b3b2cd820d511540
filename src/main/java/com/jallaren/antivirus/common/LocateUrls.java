package com.jallaren.antivirus.common;

/**
 * Cell-location lookup services by radio type; the addresses follow AntivirusHelper's server
 * setting (read when this class loads).
 */
public class LocateUrls {
	/**
	 * Final and fixed at class load, so a later change of the server setting cannot reach these
	 * addresses.
	 */
	public static final String gsmLocateUrl = AntivirusHelper.serverUrl("http://loc.vendor.example/locate/gsm");
	public static final String wcdmaLocateUrl = AntivirusHelper.serverUrl("http://loc.vendor.example/locate/wcdma");
	public static final String cdmaLocateUrl = AntivirusHelper.serverUrl("http://loc.vendor.example/locate/cdma");
}
