/*
 * On each row click, copies the checkbox's current checked state into the item's selected flag. It
 * then asks the adapter to update its header state, so the header reflects the new selection.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanItemCheckListener implements View.OnClickListener {
	
	final ScanResultAdapter adapter;
	final ScanItemViewHolder holder;
	final AppItem item;
	
	ScanItemCheckListener(ScanResultAdapter adapter, ScanItemViewHolder holder, AppItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			item.selected = true;
		} else {
			item.selected = false;
		}
		adapter.updateHeaderState();
	}
}
