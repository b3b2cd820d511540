/*
 * Single-method callback receiving a category, action and label report.
 */
package com.jallaren.androidbackup.cloud2;

public interface ReportCallback {

	void onReport(String category, String action, String label);
}
