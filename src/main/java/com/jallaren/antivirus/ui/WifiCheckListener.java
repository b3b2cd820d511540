/*
 * Applies a click on one row's Wi-Fi checkbox to that row's app, keeps the firewall's count of
 * Wi-Fi-allowed apps in step, then calls refreshCheckBoxes.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.CheckBox;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;

class WifiCheckListener implements View.OnClickListener {
	final FirewallListAdapter adapter;
	final AppTrafficInfo item;

	WifiCheckListener(FirewallListAdapter firewallListAdapter,
			AppTrafficInfo appItem) {
		this.adapter = firewallListAdapter;
		this.item = appItem;
	}

	/**
	 * exitArmed is set on every toggle, before the item changes.
	 */
	public void onClick(View v) {
		this.adapter.firewall.exitArmed = true;
        CheckBox box = (CheckBox) v;
		autoCheck(box);
		this.adapter.firewall.refreshCheckBoxes();
	}

	/**
	 * Checked means allowed, so wifiBlocked is its inverse. Allowing adds one; blocking subtracts
	 * one but never goes below zero, so 0 stays 0.
	 */
	private void autoCheck(CheckBox checkBox) {
		item.wifiBlocked = !checkBox.isChecked();
		if (!item.wifiBlocked) {
			adapter.firewall.wifiState++;
		} else {
			adapter.firewall.wifiState--;
			if (adapter.firewall.wifiState < 0) {
				adapter.firewall.wifiState = 0;
			}
		}
	}
}
