/*
 * Holds client settings as plain string fields behind paired getters and setters, with no
 * validation and no links between values. Only the agent tag getter adds logic: it fills in a
 * default when read while empty. Three other fields start at "1", so before any setter runs, every
 * getter returns null except those three and the agent tag.
 */
package com.jallaren.antivirus.cloud.config;

import android.text.TextUtils;

/**
 * A bean class of string values.
 */
public class AppConfig {

	private String appVersion;
	private String channel;
	private String deviceId;
	private String brand;
	private String language;
	private String region;
	private String secret;
	private String token;
	private String productId;
	private String clientKey;
	private String serverUrl;
	private String agentTag;
	private String signature;
	private String pkgName;
	private String type;
	private String model;
	private String flag;
	/**
	 * level, mode and tag default to "1" rather than null, so callers that read them before any
	 * setter call see "1". A setter can still replace them with null or an empty string.
	 */
	private String level = "1";
	private String mode = "1";
	private String tag = "1";

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getAgentTag() {
		// TextUtils.isEmpty treats both null and "" as empty, so either one yields "nq.1". The
		// default is written back into the field, so later reads skip this branch until
		// setAgentTag replaces the value.
		if (TextUtils.isEmpty(agentTag)) {
			agentTag = "nq.1";
		}
		return agentTag;
	}

	/**
	 * Setting null or "" here does not last: the next getAgentTag call swaps it for "nq.1".
	 */
	public void setAgentTag(String agentTag) {
		this.agentTag = agentTag;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
