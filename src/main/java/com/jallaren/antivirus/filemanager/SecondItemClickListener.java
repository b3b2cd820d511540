/*
 * Keeps the custom scan button in step with the second row's checkbox: checking always enables it,
 * while unchecking leaves it enabled only when selectedFiles already holds at least one file.
 */
package com.jallaren.antivirus.filemanager;

import android.view.View;

/**
 * Handles the second row's checkbox, which toggles the shared static keepSelection flag.
 */
class SecondItemClickListener implements View.OnClickListener {
	final ScanSwitchAdapter adapter;
	final ItemViewHolder holder;

	SecondItemClickListener(ScanSwitchAdapter adapter, ItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			FileManagerActivity.keepSelection = true;
			adapter.scanSwitch.customScanButton.setEnabled(true);
        } else {
        	FileManagerActivity.keepSelection = false;
            // A null set counts as empty, and the null test must come first so size() is never
            // called on null.
            if (adapter.scanSwitch.selectedFiles == null || adapter.scanSwitch.selectedFiles.size() <= 0) {
            	adapter.scanSwitch.customScanButton.setEnabled(false);
            } else {
            	adapter.scanSwitch.customScanButton.setEnabled(true);
            }
        }
	}
}
