/*
 * Mirrors a row checkbox into its AppInfo: after each click, selected takes the checkbox's new
 * checked state, and the adapter then re-evaluates whether its action button is enabled.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.whitelist.AppInfo;

class CheckBoxClickListener2 implements View.OnClickListener {
	final AppListAdapter adapter;
	final ViewHolder3 holder;
	final AppInfo item;

	CheckBoxClickListener2(AppListAdapter adapter, ViewHolder3 holder, AppInfo item) {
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
		adapter.updateActionButton();
	}
}
