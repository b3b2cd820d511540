/*
 * Loads the app list in the background and fills the firewall screen as items arrive. The traffic
 * monitor's loadApps reports each app to onItemFound, which publishes it to the main thread; there
 * it is added to the rules list and counted. Once loading returns, the first handler passed in
 * gets message 0, and on completion the list is sorted and the checkboxes are refreshed.
 */
package com.jallaren.antivirus.ui;

import android.os.AsyncTask;
import android.os.Handler;

import com.jallaren.antivirus.trafficmonitor.AppTrafficInfo;
import com.jallaren.antivirus.trafficmonitor.TrafficItemListener;

import java.util.Collections;

class LoadAppsTask extends AsyncTask implements
		TrafficItemListener {
	final private FirewallMain firewall;
    
	LoadAppsTask(FirewallMain firewallMain) {
		firewall = firewallMain;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadItems((Handler[]) params);
	}

	/**
	 * handlers[0] is messaged from the background thread as soon as loadApps returns, before the
	 * sort in onLoadFinished runs.
	 */
	protected Void loadItems(Handler handlers[]) {
		Handler handler = handlers[0];
		firewall.trafficMonitor.loadApps(this.firewall, this);
		handler.sendEmptyMessage(0);
		return null;
	}

	/**
	 * Called once per app; publishProgress moves the item to onProgressUpdate on the main thread.
	 */
	public void onItemFound(AppTrafficInfo item) {
		publishProgress( new AppTrafficInfo[] { item });
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoadFinished((Void) result);
	}

	@Override
	protected void onProgressUpdate(Object[] items) {
		onItemsAdded((AppTrafficInfo[]) items);
	}

	/**
	 * Items go to the front of the list, and the later sort fixes the order. Each network an item
	 * is not blocked on adds one to that network's allowed count, so an app allowed on both adds
	 * to both counts.
	 */
	protected void onItemsAdded(AppTrafficInfo[] items) {
		if (this.firewall.rules == null) {
			return;
		}
		AppTrafficInfo item = items[0];
		this.firewall.rules.add(0, item);
		if (item.mobileBlocked != true) {
			firewall.mobile3gState++;
		}
		if (item.wifiBlocked != true) {
			firewall.wifiState++;
		}
		this.firewall.adapter.notifyDataSetChanged();
	}

	protected void onLoadFinished(Void result) {
		if (this.firewall.rules == null) {
			return;
		}
		Collections.sort(this.firewall.rules, this.firewall.comparator);
		this.firewall.refreshCheckBoxes();
		this.firewall.adapter.notifyDataSetChanged();
		super.onPostExecute(result);
	}

}
