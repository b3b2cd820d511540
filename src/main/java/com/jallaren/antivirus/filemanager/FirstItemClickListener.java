package com.jallaren.antivirus.filemanager;

import android.view.View;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Handles the first row's checkbox, which selects or clears the whole SD card.
 */
class FirstItemClickListener implements View.OnClickListener {
	final ScanSwitchAdapter adapter;
	final ItemViewHolder holder;

	FirstItemClickListener(ScanSwitchAdapter adapter, ItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (adapter.scanSwitch.selectedApks == null) {
            adapter.scanSwitch.selectedApks = new LinkedHashSet<File>();
        }
		if (holder.checkBox.isChecked()) {
			adapter.scanSwitch.selectedApks.clear();
        	adapter.scanSwitch.selectedApks.add(new File(ScanSwitch.SD_CARD_PATH));
        	adapter.scanSwitch.customScanButton.setEnabled(true);
        } else {
            adapter.scanSwitch.selectedApks.clear();
            if (ScanSwitch.scanEnabled) {
            	adapter.scanSwitch.customScanButton.setEnabled(true);
            } else {
            	adapter.scanSwitch.customScanButton.setEnabled(false);
            }
        }
	}
}
