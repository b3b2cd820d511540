/*
 * Maps integer billing response codes to constants by declaration order: 0 is RESULT_OK, 1 is
 * RESULT_USER_CANCELED, and so on.
 */
package com.jallaren.antivirus.payment;

/** An enumeration of the possible server response codes. */
public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	/**
	 * Indexes outside 0 to 6, such as -1 or 7, fall back to RESULT_ERROR.
	 */
	public static ResponseCode fromIndex(int index){
        final ResponseCode[] values = ResponseCode.values();
        if (index < 0 || index >= values.length) {
            return RESULT_ERROR;
        }
        return values[index];
	}
}
