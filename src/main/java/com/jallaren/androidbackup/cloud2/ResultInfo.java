package com.jallaren.androidbackup.cloud2;

/**
 * Pairs a result code with its message. Both are fixed at construction.
 */
public class ResultInfo {

	private int code;

	private String message;

	public ResultInfo(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
