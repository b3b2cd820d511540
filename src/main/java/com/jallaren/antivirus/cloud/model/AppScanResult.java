/*
 * Holds what is known about one scanned package as a mutable bean, including hashes, signature
 * blobs, install path, risk and type codes, and their display texts. Several accessor names differ
 * from the fields they touch. setVersionName and getVersionName use virusName, setVirusName and
 * getVirusName use virusNameAlt, and setEnabledFlagValue feeds getAlias. Equality and hashing use
 * only keyword, groupName and apkKey, so two results with those three equal count as the same in
 * sets and maps, whatever their other fields hold.
 */
package com.jallaren.antivirus.cloud.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A bean class for a scanned application.
 */
public class AppScanResult {

	private String packageName;
	private String virusName;
	private String riskLevel;
	private String virusType;
	private String description;
	private String vendor;
	private String category;
	private String sign;
	private String sha1;
	private String md5;
	private String installPath;
	private String dateAdded;
	private String author;
	private String publisher;
	private String rating;
	private String sourceUrl;
	private String scanTime;
	private String extra;
	/**
	 * appLabel starts as "0", and the string fields below that are initialised to "" return empty
	 * rather than null until set.
	 */
	private String appLabel = "0";
	private Drawable icon;
	private String groupName="";
	private String keyword="";
	private String virusNameAlt;
	private String alias = "";
	private String note = "";
	private Boolean trusted = false;
	private byte[] rsaBytes = null;
	private byte[] sfBytes = null;
	private String apkKey = "";
	private String enabledFlag = "";
	private List reasons = null;
	private boolean detailed = false;
	/**
	 * rules is public and has no accessor, so callers read and write the list directly.
	 */
	public List<String> rules = null;

	public boolean isEnabled() {
		// enabledFlag starts as "", so a fresh instance reports false. Only "1" gives true, since
		// lowercasing does not change digits. If setEnabledFlag was given null, this throws
		// NullPointerException.
		return enabledFlag.toLowerCase().equals("1");
	}

	public String getVirusName() {
		return virusNameAlt;
	}

	public String getVirusType() {
		return virusType;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setIcon(Drawable drawable) {
		icon = drawable;
	}

	public void setTrusted(Boolean isTrusted) {
		trusted = isTrusted;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	public void setReasons(List reasonList) {
		reasons = reasonList;
	}

	public void setRsaBytes(byte[] bytes) {
		rsaBytes = bytes;
	}

	public byte[] getRsaBytes() {
		return rsaBytes;
	}

	public String getInstallPath() {
		return installPath;
	}

	public void setVersionName(String versionName) {
		// Writes virusName, which getVersionName returns. CloudManager stores the detail text
		// looked up by risk level here.
		virusName = versionName;
	}

	public void setSfBytes(byte[] sfBytes) {
		this.sfBytes = sfBytes;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getVersionName() {
		return virusName;
	}

	public void setEnabledFlag(String enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getEnabledFlag() {
		return enabledFlag;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getSign() {
		return sign;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getVendor() {
		return vendor;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getRating() {
		return rating;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getAuthor() {
		return author;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getExtra() {
		return extra;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List getReasons() {
		return reasons;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setEnabledFlagValue(String value) {
		// Stores into alias, which getAlias reads back; it does not touch enabledFlag.
		alias = value;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setApkKey(String apkKey) {
		this.apkKey = apkKey;
	}

	public String getAlias() {
		return alias;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getNote() {
		return note;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getApkKey() {
		return apkKey;
	}

	public void setVirusName(String value) {
		// Writes virusNameAlt, which getVirusName returns. virusName is a separate field, reached
		// through the version-name accessors.
		virusNameAlt = value;
	}

	public boolean isDetailed() {
		return detailed;
	}

	public void setVirusType(String virusType) {
		this.virusType = virusType;
	}

	public String getMd5() {
		return md5;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSha1() {
		return sha1;
	}
	
	public void setCategory(String value) {
		category = value;
	}

	public boolean isMaliciousType() {
		// riskLevel is parsed as a decimal integer: "10" gives true, "3" or null give false, and a
		// non-numeric value such as "high" throws NumberFormatException.
		return riskLevel != null && Integer.parseInt(riskLevel) == 10;
	}

	public void setPublisher(String value) {
		publisher = value;
	}

	@Override
	public boolean equals(Object obj) {
		// The flag starts true and each of the three field checks can only clear it, so all three
		// must match. In each check, null equals only null.
		boolean isEqual = true;

		if (this == obj) {
			isEqual = true;
		} else if (obj == null) {
			isEqual = false;
		} else if (getClass() != obj.getClass()) {
			isEqual = false;
		} else {
			AppScanResult other = (AppScanResult) obj;
			if (keyword == null) {
				if (other.keyword != null) {
					isEqual = false;
				}
			} else if (!keyword.equals(other.keyword)) {
				isEqual = false;
			}

			if (groupName == null) {
				if (other.groupName != null) {
					isEqual = false;
				}
			} else if (!groupName.equals(other.groupName)) {
				isEqual = false;
			}

			if (apkKey == null) {
				if (other.apkKey != null) {
					isEqual = false;
				}
			} else if (!apkKey.equals(other.apkKey)) {
				isEqual = false;
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal objects hash alike. With all three at
		// their default "", each hash term is 0 and the result is 31*31*31 = 29791.
		result = prime * result + ((keyword == null) ? 0 : keyword.hashCode());
		result = prime * result
				+ ((groupName == null) ? 0 : groupName.hashCode());
		result = prime * result + ((apkKey == null) ? 0 : apkKey.hashCode());
		return result;
	}

}
