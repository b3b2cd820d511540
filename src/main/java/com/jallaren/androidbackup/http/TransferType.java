/*
 * Kind of transfer a task reports through TransferTask.getType.
 */
package com.jallaren.androidbackup.http;

public enum TransferType {
	NORMAL, UPLOAD, DOWNLOAD
}
