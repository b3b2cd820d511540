/*
 * Fills a ConnectingAppAdapter in the background. It maps every installed application by uid, gets
 * the apps with network connections through the JNI interface, and copies each one's daily mobile
 * uplink and downlink sizes into its record. Progress is then published once, so the empty view
 * and the list are refreshed on the UI thread, not in onPostExecute. The adapter field must be set
 * before execute.
 */
package com.jallaren.antivirus.ui;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.AppListHelper;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.DayAppStats;

import java.util.List;

class NetAppLoadTask extends AsyncTask<Void, Void, Void>
{
	ConnectingAppAdapter adapter;

	protected Void loadNetApps(Void... paramters)
	{
		List<ApplicationInfo> appList = adapter.packageManager
				.getInstalledApplications(0);
		int appCounts = appList.size();
		for (int i = 0; i < appCounts; i++)
		{
			ApplicationInfo appInfo = appList.get(i);
			// When several apps share a uid, the one listed last replaces the others.
			adapter.appInfoByUid.put(appInfo.uid, appInfo);
		}

		// Created lazily and kept on the adapter, so later loads reuse it.
		if (adapter.jni == null)
		{
			adapter.jni = new JNIInterface();
		}
		
		adapter.appTraffics = AppListHelper.getConnectingApps(
				adapter.activity,
				adapter.jni);
		
		for (AppTrafficRecord trafficRecord : (List<AppTrafficRecord>) adapter.appTraffics)
		{
			DayAppStats dayStats = adapter.trafficManager.queryDayAppStats(
					trafficRecord.uid, null );
			trafficRecord.sentBytes = dayStats.uplinkMobileSize;
			trafficRecord.receivedBytes = dayStats.downlinkMobileSize;
		}
		
		publishProgress();
		
		return null;
	}

	protected void refreshEmptyView(Void... paramters)
	{
		if (adapter.emptyView != null && adapter.appTraffics != null)
		{
			if (adapter.appTraffics.size() > 0)
			{
				adapter.emptyView.setVisibility(View.INVISIBLE);
			}
			else
			{
				adapter.emptyView.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(Void... paramters)
	{
		return loadNetApps(paramters);
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		refreshEmptyView(values);
	}
}
