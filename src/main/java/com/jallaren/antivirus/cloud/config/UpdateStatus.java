/*
 * Holds an integer status and six strings through plain accessors, with no validation and no
 * derived values.
 */
package com.jallaren.antivirus.cloud.config;

/**
 * A bean class holding a status code and string values.
 */
public class UpdateStatus {

	/**
	 * status is a primitive int, so it reads 0 until setStatus is called, while every string field
	 * reads null until set.
	 */
	private int status;
	private String url;
	private String cacheKey;
	/**
	 * expireTime is kept as a string, so no time parsing or range check happens in this class.
	 */
	private String expireTime;
	private String ruleSet;
	private String fileName;
	private String checksum;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getRuleSet() {
		return ruleSet;
	}

	public void setRuleSet(String ruleSet) {
		this.ruleSet = ruleSet;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

}
