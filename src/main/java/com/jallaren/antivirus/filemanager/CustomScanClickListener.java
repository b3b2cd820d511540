package com.jallaren.antivirus.filemanager;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ScanActivity;

/**
 * Starts the custom scan (type 3) of the current choice and closes the picker.
 */
class CustomScanClickListener implements View.OnClickListener {
	final FileManagerActivity activity;

	CustomScanClickListener(FileManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ScanActivity.class);
		// 3 selects the custom scan. The choice itself travels in FileManagerActivity's static
		// fields.
		intent.putExtra("type", 3);
		activity.startActivity(intent);
		// Finished so that Back from the scan does not return to the picker.
		activity.finish();
	}
}
