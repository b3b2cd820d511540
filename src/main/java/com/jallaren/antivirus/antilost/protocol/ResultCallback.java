package com.jallaren.antivirus.antilost.protocol;

/**
 * Told the outcome of each anti-theft exchange: status 10 with the parsed reply, or status 8 with
 * null when the transfer or the reply failed.
 */
public interface ResultCallback {
	/**
	 * data is non-null exactly when status is 10.
	 */
	void onResult(int status, ParsedResponse data);
}
