/*
 * Callback contract for transfer progress with speed and totals, query failure and completion.
 */
package com.jallaren.androidbackup.cloud2;

public interface ProgressCallback {

	void onQueryFailed();

	void onProgress(long cur, long total, long speed, long remaining, long totalUploaded, long totalSize, 
			long step, long mark);

	void onFinish();
}
