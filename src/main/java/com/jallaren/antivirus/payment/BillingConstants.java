/*
 * Holds the sentinel request id, -1, used when no billing request id is returned.
 */
package com.jallaren.antivirus.payment;

public class BillingConstants {
	public static long NO_REQUEST_ID;

	static {
		BillingConstants.NO_REQUEST_ID = -1L;
	}

	public BillingConstants() {
		super();
	}
}
