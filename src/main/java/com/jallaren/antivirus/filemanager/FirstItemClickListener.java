/*
 * Reacts to taps on the first row's checkbox by rewriting the activity's shared selectedFiles set
 * and enabling or disabling its custom scan button. Afterwards the selection holds either only the
 * SD card root or nothing.
 */
package com.jallaren.antivirus.filemanager;

import android.view.View;

import java.io.File;
import java.util.LinkedHashSet;

class FirstItemClickListener implements View.OnClickListener {
	final ScanSwitchAdapter adapter;
	final ItemViewHolder holder;

	FirstItemClickListener(ScanSwitchAdapter adapter, ItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The set may still be null here, so it is created first to keep the clear() calls below
		// from failing.
		if (adapter.scanSwitch.selectedFiles == null) {
            adapter.scanSwitch.selectedFiles = new LinkedHashSet<File>();
        }
		if (holder.checkBox.isChecked()) {
			adapter.scanSwitch.selectedFiles.clear();
        	adapter.scanSwitch.selectedFiles.add(new File(FileManagerActivity.SD_CARD_PATH));
        	adapter.scanSwitch.customScanButton.setEnabled(true);
        } else {
            adapter.scanSwitch.selectedFiles.clear();
            if (FileManagerActivity.keepSelection) {
            	adapter.scanSwitch.customScanButton.setEnabled(true);
            } else {
            	adapter.scanSwitch.customScanButton.setEnabled(false);
            }
        }
	}
}
