/*
 * Holds one lookup entry as five strings. CloudManager casts its map values to this type and reads
 * detail from all three maps, plus desc from one of them, to fill in scan results.
 */
package com.jallaren.antivirus.cloud.config;

/**
 * A bean class of string values.
 */
public class Entry {

	private String key;
	private String detail;
	private String name;
	private String desc;
	private String path;

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
