/*
 * On click, copies a row checkbox's state into its app's selected flag. The click has already
 * toggled the box, so the flag matches what the user sees.
 */
package com.jallaren.antivirus.widget;

import android.view.View;

import com.jallaren.antivirus.settings.ProcessItem;

class GuardItemClickListener implements View.OnClickListener {
	final ProcessItem app;
	final GuardListAdapter adapter;
	final GuardItemHolder holder;

	GuardItemClickListener(GuardListAdapter adapter,GuardItemHolder holder,ProcessItem app) {
		this.adapter = adapter;
		this.holder=holder;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			this.app.setSelected(true);

		} else {
			this.app.setSelected(false);

		}
	}

}
