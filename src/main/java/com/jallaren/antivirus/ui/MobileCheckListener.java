/*
 * Applies a click on one row's mobile checkbox to that row's app, keeps the firewall's count of
 * mobile-allowed apps in step, then calls refreshCheckBoxes.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.CheckBox;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;

class MobileCheckListener implements View.OnClickListener {
	final FirewallListAdapter adapter;
	final AppTrafficInfo item;

	MobileCheckListener(FirewallListAdapter firewallListAdapter,
			AppTrafficInfo appItem) {
		this.adapter = firewallListAdapter;
		this.item = appItem;
	}

	public void onClick(View v) {
		this.adapter.firewall.exitArmed = true;
        CheckBox box = (CheckBox) v;
		autoCheck(box);
		this.adapter.firewall.refreshCheckBoxes();
	}

	/**
	 * The box already shows its new state. Checking it clears mobileBlocked and adds one;
	 * unchecking subtracts one, clamped so that a count of 0 stays 0 rather than going to -1.
	 */
	private void autoCheck(CheckBox checkBox) {
		item.mobileBlocked = !checkBox.isChecked();
		if (!item.mobileBlocked) {
			adapter.firewall.mobile3gState++;
		} else {
			adapter.firewall.mobile3gState--;
			if (adapter.firewall.mobile3gState < 0) {
				adapter.firewall.mobile3gState = 0;
			}
		}
	}
}
