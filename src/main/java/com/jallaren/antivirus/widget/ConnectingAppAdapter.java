/*
 * Shows apps using the network, one row per ProcessItem, with icon, label, security title, today's
 * mobile traffic and a bar scaled against the heaviest app. Each row's checkbox mirrors whether
 * currentNetApp has an empty setting for the package. Toggling a checkbox goes through
 * ConnectingAppCheckListener, which writes that setting and the item's selected flag.
 * refresh(true) reloads the list, and getCheckedApps collects the selected items.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.trafficmonitor.DayAppStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

class ConnectingAppAdapter extends BaseAdapter {
	private ArrayList apps;
	private LayoutInflater inflater;
	private Context context;
	final CurrentNetApp currentNetApp;
	/**
	 * Largest sum of today's mobile uplink and downlink bytes among the apps given to the
	 * constructor. Every row's progress bar is scaled against it, and refresh does not recompute
	 * it.
	 */
	long maxTraffic=0;
	TrafficStatsDb trafficMonitor;

	public ConnectingAppAdapter(CurrentNetApp currentNetApp, Context context,
			ArrayList apps, TrafficStatsDb trafficMonitor) {
		
		this.currentNetApp = currentNetApp;
		inflater = LayoutInflater.from(context);
		this.apps = apps;
		refreshCheckStates();
		maxTraffic=0;
		// Finds the peak in a single pass; totals of 500, 2000 and 0 bytes leave maxTraffic at
		// 2000.
		for(ProcessItem p:(ArrayList<ProcessItem>)apps)
		{
			DayAppStats stats=trafficMonitor.queryDayAppStats(p.uid,null);
			if(stats.downlinkMobileSize+stats.uplinkMobileSize>maxTraffic)
				maxTraffic=stats.downlinkMobileSize+stats.uplinkMobileSize;
		}
		this.context = context;
		this.trafficMonitor=trafficMonitor;
	}

	/**
	 * refresh check states from the white list.
	 */
	private void refreshCheckStates() {
		// An app is selected only when AppUtils.isSamePackage says it is not this app and
		// AvPreferences does not white-list it.
		for (ProcessItem app : (ArrayList<ProcessItem>) apps) {
			// set selected state.
			if (!AppUtils.isSamePackage(currentNetApp, app)) {
				if (!AvPreferences.isInWhiteList(currentNetApp,
						app.packageName)) {
					app.setSelected(true);
				} else {
					app.setSelected(false);
				}
			} else {
				app.setSelected(false);
			}
		}
	}

	public synchronized ArrayList getApps() {
		return apps;
	}

	public synchronized void refresh(boolean freshData) {
		if (freshData) {
			refreshCheckStates();
			apps = currentNetApp.loadAppList();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null for a null or empty list; otherwise returns a new list, in list order, of the
	 * items whose isSelected(currentNetApp) is true.
	 */
	public synchronized ArrayList getCheckedApps() {
		ArrayList checked = null;
		if (apps == null || getCount() == 0)
			return checked;
		ArrayList unchecked = new ArrayList<ProcessItem>(getCount());
		Iterator iter = apps.iterator();
		while (iter.hasNext()) {
			ProcessItem app = (ProcessItem) iter.next();
			if (app.isSelected(currentNetApp))
				unchecked.add(app);
		}
		return unchecked;
	}

	public synchronized int getCount() {
		return apps.size();
	}

	public synchronized Object getItem(int position) {
		return apps.get(position);
	}

	public synchronized long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ConnectingAppHolder listholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.net_connectlistitem, null);
			listholder = new ConnectingAppHolder(this);
			listholder.icon = (ImageView) convertView
					.findViewById(R.id.package_icon);
			listholder.name = (TextView) convertView
					.findViewById(R.id.package_name);
			listholder.security = (TextView) convertView
					.findViewById(R.id.package_security);
			listholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.package_checkbox);
			listholder.traffic=(TextView)convertView.findViewById(R.id.traffic_today_connecting_app);
			listholder.progress=(ProgressBar)convertView.findViewById(R.id.connecting_app_progress);
			convertView.setTag(listholder);
		} else {
			listholder = (ConnectingAppHolder) convertView.getTag();
		}

		ProcessItem item = (ProcessItem) apps.get(position);
		// Traffic is queried again on each bind, so the text is current even though maxTraffic is
		// fixed.
		DayAppStats stats=trafficMonitor.queryDayAppStats(item.uid,null);
		long traffics=stats.uplinkMobileSize+stats.downlinkMobileSize;
		listholder.traffic.setText(context.getString(R.string.traffic_today_connecting_app,FileSizeFormatter.formatSize(traffics)));
		listholder.name.setText(item.getLabel(context));
		
		if (position >= 0 && position < apps.size()
				&& ((ProcessItem) apps.get(position)).uid >= 0) {
			int uid = ((ProcessItem) apps.get(position)).uid;
			Drawable icon = ((ProcessItem) item).getIcon(context);
			// A uid of 0, the package "system" or a missing icon shows the generic system name and
			// file icon, replacing the label set above.
			if (uid == 0 || item.packageName.equals("system") || icon == null) {
				listholder.name
						.setText(context.getString(R.string.traffic_system_app_name));
				listholder.icon.setImageResource(R.drawable.file);
			}
			else {
				listholder.icon.setImageDrawable(icon);
			}
		}
			if (this.maxTraffic>0)
			{
				// Gives a percentage of the peak: 500 bytes against a maxTraffic of 2000 gives
				// (500*100)/2000 = 25. The guard avoids dividing by zero when no app used mobile
				// data.
				listholder.progress.setProgress((int)((traffics*100)/maxTraffic));
			}
		if (item.getTitle() != null && item.getTitle().trim().length() > 0) {
			listholder.security.setText(item.getTitle());
		} else {
			listholder.security.setText(currentNetApp.getString(R.string.text_security_level_unknown));
		}
		// The box is checked when currentNetApp holds no setting for the package, and the item's
		// selected flag is overwritten to match.
		boolean checked = currentNetApp.isSettingEmpty(item.packageName);

		listholder.checkBox.setOnCheckedChangeListener(null);
		listholder.checkBox.setChecked(checked);
		item.setSelected(checked);
		// A new listener is set before returning. setChecked above runs with no listener
		// attached, so a recycled row's previous listener cannot fire for its previous item.
		listholder.checkBox.setOnCheckedChangeListener(new ConnectingAppCheckListener(this,
				item));
		return convertView;
	}

}
