/*
 * Shows the apps that currently hold network connections and lets the user end them. loadAppList
 * reads the connection list through the native JNIInterface, resolves each uid to a package and
 * label, adds the connection status and any cloud scan result, and sorts by mobile traffic with
 * TrafficComparator. Pressing kill opens a confirmation dialog; KillConfirmListener stores
 * killCount and calls startKillTask, which runs KillAppTask, and onKillResult drops the checked
 * rows. NotifyRefreshTask refreshes the adapter every 5 seconds from onResume until onPause;
 * confirmKill removes it and onKillResult posts it again.
 */
package com.jallaren.antivirus.widget;

import android.Manifest;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.trafficmonitor.AppListHelper;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CurrentNetApp extends ListActivity implements
		View.OnClickListener, KillResultCallback {

	private ListView listView;
	private Button killButton;
	private TextView emptyText;

	/**
	 * Package-visible so KillConfirmListener, NotifyRefreshTask and onKillResult can reach it;
	 * replaced on each refreshAdapter call and cleared in onDestroy.
	 */
	ConnectingAppAdapter adapter;
	private FilterRule netRule;
	private PackageManager packageManager = null;
	private CloudManager cloudScanner = null;
	/**
	 * Read by TrafficComparator on every comparison; opened in onCreate before refreshAdapter
	 * sorts, closed in onDestroy.
	 */
	TrafficStatsDb trafficMonitor;
	private JNIInterface connectionInterface;

	private ArrayList appList, selectedList, pendingList;
	Handler handler = new Handler();
	/**
	 * Number of apps sent to the last kill, written by KillConfirmListener before startKillTask
	 * and shown by onKillResult.
	 */
	int killCount = 0;

	Comparator trafficComparator = new TrafficComparator(this);

	private void initViews() {
		listView = getListView();
		killButton = (Button) findViewById(R.id.kill);
		emptyText = (TextView) findViewById(R.id.empty_text);
		killButton.setOnClickListener(this);
	}

	/**
	 * Reorders the given list in place, then runs KillAppTask with this activity as both context
	 * and result callback, so onKillResult fires when it ends.
	 */
	void startKillTask(ArrayList list) {
		ProcessItem item = null;

		// Move our own package to the end so it is killed last
		for (ProcessItem i : (ArrayList<ProcessItem>) list) {
			if (i.packageName.equals(AppUtils
					.getPackageName(getApplicationContext()))) {
				item = i;
				break;
			}
		}
		// For example [self, a, b] becomes [a, b, self]; when our package is absent the order is
		// kept.
		if (item != null) {
			list.remove(item);
			list.add(item);
		}

		KillAppTask killAppTask = new KillAppTask(this, this, list,
				createProgressDialog(), this);
		killAppTask.execute(new Void[0]);
	}

	/**
	 * Needs initViews to have run first, since loadAppList sets the visibility of the empty text
	 * and the kill button.
	 */
	private void refreshAdapter() {
		ArrayList checkedList = loadAppList();
		adapter = new ConnectingAppAdapter(this, this, checkedList,
				trafficMonitor);
		listView.setAdapter(adapter);
	}

	/**
	 * Stores an empty string for the package, so isSettingEmpty then reports true just as it does
	 * for a package never saved.
	 */
	final void saveSettingBlank(String pkgName) {
		PrefsManager _p = PrefsManager.getInstance(this);
		_p.selectedAppsPrefs.putString(pkgName, "");
	}

	private void initNetRule() {
		netRule = new FilterRule();
		netRule.category = 7;
		netRule.tag = Manifest.permission.INTERNET;
	}

	/**
	 * Stores the package name as its own value, which makes isSettingEmpty return false for it.
	 */
	void saveSetting(String pkgName) {
		PrefsManager _p = PrefsManager.getInstance(this);
		_p.selectedAppsPrefs.putString(pkgName, pkgName);
	}

	final boolean isSettingEmpty(String pkgName) {
		PrefsManager _p = PrefsManager.getInstance(this);
		String setVal = _p.selectedAppsPrefs.getString(pkgName, "");
		boolean isEmpty = TextUtils.isEmpty(setVal);
		return isEmpty;
	}

	/**
	 * With nothing checked only a toast appears and the refresh keeps running. Otherwise the
	 * periodic refresh is removed before the dialog shows and is posted again only by
	 * onKillResult. The message embeds the checked count, e.g. 3 for three ticked rows.
	 */
	private void confirmKill() {
		ArrayList checkedApps = adapter.getCheckedApps();
		if (checkedApps == null || checkedApps.size() == 0) {
			Toast.makeText(getApplicationContext(), R.string.select_app_tokill,
					Toast.LENGTH_SHORT).show();
			return;
		}
		handler.removeCallbacks(refreshTask);

		DialogUtil
				.createBuilder(this)
				.setTitle(R.string.setting_tip)
				.setMessage(
						getString(R.string.close_net_apps_tip, adapter
								.getCheckedApps().size()))
				.setNegativeButton(R.string.label_cancel,
						new CancelClickListener(this))
				.setPositiveButton(R.string.label_ok,
						new KillConfirmListener(this)).show();
	}

	/**
	 * Runs on the calling thread and makes one cloud query per row, plus traffic reads during the
	 * sort; afterwards it shows either the empty text or the kill button depending on whether any
	 * row remains.
	 */
	final ArrayList loadAppList() {
		ArrayList checkedList = new ArrayList();
		ArrayList resultList = new ArrayList();
		List<AppTrafficRecord> data = AppListHelper.getConnectingApps(this,
				connectionInterface);
		HashMap appMap = new HashMap();
		// Indexes installed apps by uid; where several packages share a uid, the last one returned
		// wins.
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			appMap.put(info.uid, info);
		}
		int size = data.size();
		for (int i = 0; i < size; i++) {
			AppTrafficRecord tr = data.get(i);
			int uid = tr.uid;
			// uid 0 is root, which has no package, so it gets a fixed 'system' row with no
			// connection status.
			if (uid == 0) {
				ProcessItem item = new ProcessItem();
				item.packageName = "system";
				item.label = getString(R.string.traffic_system_app_name);
				item.uid = uid;
				checkedList.add(item);
			} else {
				ApplicationInfo applicationInfo = (ApplicationInfo) appMap
						.get(uid);

				String packageName = null;
				String packageLabel = null;

				if (applicationInfo != null) {
					try {
						packageName = applicationInfo.packageName;

						ApplicationInfo appInfo = packageManager
								.getApplicationInfo(
										applicationInfo.packageName,
										PackageManager.GET_ACTIVITIES);
						packageLabel = (String) appInfo
								.loadLabel(packageManager);
					} catch (NameNotFoundException e) {
					}
				}
				// A uid with no installed app, or a package the lookup cannot find, falls back to
				// the system label and the name 'system', which onListItemClick then does not
				// open.
				if (packageLabel == null || packageLabel.length() <= 0) {
					packageLabel = getString(R.string.traffic_system_app_name);
				}
				if (packageName == null || packageName.length() <= 0) {
					packageName = "system";
				}

				// Status is fetched by the record's index i, so the native connection list and
				// data must be in the same order; it is kept in versionName.
				String status = connectionInterface.GetConnectionStatus(i);
				ProcessItem item = new ProcessItem();
				item.packageName = packageName;
				item.label = packageLabel;
				item.versionName = status;
				item.uid = uid;

				checkedList.add(item);
			}
		}

		// Any failure of the cloud query is swallowed and the row is still added, just without
		// title and vendor.
		for (ProcessItem pi : (ArrayList<ProcessItem>) checkedList) {
			try {
				AppScanResult result = cloudScanner.queryVirus(pi.packageName,
						null, null, null);
				if (result != null) {
					pi.setTitle(result.getVersionName());
					pi.setExtra(result.getVendor());
				}
			} catch (Exception e) {

			}
			resultList.add(pi);
		}

		// Highest mobile traffic first, as ranked by TrafficComparator.
		Collections.sort(resultList, trafficComparator);

		if (resultList.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
			killButton.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
			killButton.setVisibility(View.VISIBLE);
		}

		return resultList;
	}

	/**
	 * Horizontal bar starting at 0 with a blank message, handed to KillAppTask.
	 */
	private final ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgress(0);
		dialog.setMessage("");
		dialog.setTitle(R.string.dialog_title_kill_app);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return dialog;
	}

	/**
	 * Removes every checked row from the adapter's list whether or not its process ended, shows
	 * killCount with the freed memory from the task, then restarts the 5-second refresh that
	 * confirmKill stopped.
	 */
	@Override
	public void onKillResult(long freedMemory) {
		adapter.getApps().removeAll(adapter.getCheckedApps());
		adapter.refresh(false);
		String msg = getString(R.string.one_kill_result, killCount, freedMemory);
		Toast.makeText(CurrentNetApp.this, msg, Toast.LENGTH_SHORT).show();
		handler.postDelayed(refreshTask, 5000);
	}

	/**
	 * Only the kill button is wired here; the click is logged even when nothing is checked.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.kill:
			confirmKill();
			LogUtil.log(LogEvents.CLICK_KILL_NET_APP);
			break;
		}
	}

	/**
	 * Order matters: the title feature is requested before setContentView, the native connection
	 * list is refreshed before loadAppList reads it, and initViews runs before refreshAdapter.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.net_connecting);

		connectionInterface = new JNIInterface();
		connectionInterface.RefreshConnection();
		packageManager = getPackageManager();
		trafficMonitor = new TrafficStatsDb(this, false);
		cloudScanner = new CloudManager(getApplicationContext());

		TextView nameView = (TextView) findViewById(R.id.activity_name);
		nameView.setText(R.string.tab_text_connecting_apps);

		initViews();
		initNetRule();
		refreshAdapter();
		LogUtil.log(LogEvents.OPEN_CURRENT_NET_APP);
	}

	/**
	 * Releases the cloud scanner, traffic store and native connection data, each at most once
	 * since the fields are nulled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cloudScanner != null) {
			cloudScanner.release();
			cloudScanner = null;
		}

		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}
		if (connectionInterface != null) {
			connectionInterface.freeAll();
			connectionInterface = null;
		}

		listView = null;
		killButton = null;
		adapter = null;
		appList = null;
		selectedList = null;
		pendingList = null;
		netRule = null;
	}

	/**
	 * Opens ApkInfoActivity with the package name and label; rows named 'system' in any letter
	 * case, which covers uid 0 and unresolved uids, open nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			ProcessItem selectedItem = (ProcessItem) l
					.getItemAtPosition(position);
			Intent apkInfoIntent = new Intent(this, ApkInfoActivity.class);
			apkInfoIntent.putExtra("package_name",
					selectedItem.packageName);
			apkInfoIntent.putExtra("apk_name",
					selectedItem.label);

			boolean isSystem = "system"
					.equalsIgnoreCase(selectedItem.packageName);
			if (!isSystem) {
				startActivity(apkInfoIntent);
			}
		}
	}

	protected void onPause() {
		handler.removeCallbacks(refreshTask);
		super.onPause();
	}

	/**
	 * Posts the refresh at once, so the adapter refreshes on every resume and then every 5
	 * seconds.
	 */
	protected void onResume() {
		super.onResume();
		handler.post(refreshTask);
	}

	/**
	 * Created during instance initialisation, so it exists before onResume first posts it.
	 */
	private Runnable refreshTask = new NotifyRefreshTask(this);
}
