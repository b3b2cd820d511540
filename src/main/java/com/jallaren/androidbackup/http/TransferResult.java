/*
 * Outcome values handed to a task through TransferTask.setResult.
 */
package com.jallaren.androidbackup.http;

public enum TransferResult {
	UNKNOWN, SUCCESS, FAILED, CANCEL
}
