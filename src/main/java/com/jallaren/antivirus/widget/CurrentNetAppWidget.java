/*
 * Widget-launched variant of the connecting-apps list: it resolves the same connection records to
 * ProcessItem rows, but without cloud lookup or sorting, and shows them with checkboxes through
 * GuardListAdapter. onResume refreshes the native connection list, posts ConnectionRefreshTask and
 * rebuilds the adapter; onPause removes the task. Pressing kill starts WidgetKillTask on the
 * checked rows at once, with no confirmation, and onKillResult reports totalCount. A static
 * activeInstance exposes the live activity between onCreate and onDestroy.
 */
package com.jallaren.antivirus.widget;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.trafficmonitor.AppListHelper;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class CurrentNetAppWidget extends ListActivity implements
		View.OnClickListener, KillResultCallback {

	/**
	 * Self reference, set in onCreate and cleared in onDestroy.
	 */
	CurrentNetAppWidget widgetInstance = null;

	/**
	 * Created in onCreate, refreshed on each onResume before the list loads, freed in onDestroy.
	 */
	JNIInterface connectionInterface = null;

	GuardListAdapter adapter;
	ListView listView;
	FilterRule netRule;
	private PackageManager packageManager = null;
	private ArrayList cachedList, selectedList, pendingList;
	Button killButton;
	Button cancelButton;
	private View emptyView;
	private TextView titleView;

	/**
	 * Flipped by toggleSelectAll; starting false means the first tap selects every row.
	 */
	private boolean allSelected = false;
	/**
	 * Checked index for the shift dialog; initNetRule sets it to 2, so the third option is
	 * preselected.
	 */
	int shiftMode = 0;

	private Runnable refreshTask = new ConnectionRefreshTask(this);
	Handler handler = new Handler();

	private void initViews() {
		listView = getListView();

		killButton = (Button) findViewById(R.id.kill);
		cancelButton = (Button) findViewById(R.id.cancel);

		killButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Unlike CurrentNetApp there is no confirmation step; the list is reordered in place and
	 * handed to WidgetKillTask with this activity as context and callback.
	 */
	private void startKillTask(ArrayList list) {
		ProcessItem item = null;

		// Move our own package to the end so it is killed last
		for (ProcessItem i : (ArrayList<ProcessItem>) list) {
			if (i.packageName.equals(AppUtils
					.getPackageName(getApplicationContext()))) {
				item = i;
				break;
			}
		}
		if (item != null) {
			list.remove(item);
			list.add(item);
		}
		// Recorded before the kill so onKillResult can report how many apps were sent to it.
		totalCount = list.size();
		WidgetKillTask killAppTask = new WidgetKillTask(this, this, list,
				createProgressDialog(), this);
		killAppTask.execute(new Void[0]);
	}

	/**
	 * Builds a new adapter from loadAppList on each call and sets the title from the row count,
	 * e.g. 4 rows fill the title string with 4; the empty view shows when no rows remain.
	 */
	final void refreshList() {
		ArrayList list = loadAppList();
		titleView.setText(getString(R.string.meter_app_list_title,
				list.size()));
		titleView.setTextColor(-1);
		adapter = new GuardListAdapter(this, this, list);
		Logger.logError("CurrentNetAppWeiget", "mAdapter = " + adapter);
		Logger.logError("CurrentNetAppWeiget", "list.size() = " + list.size());
		if (adapter == null || list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
		listView.setAdapter(adapter);
	}

	private void initNetRule() {
		netRule = new FilterRule();
		netRule.category = 7;
		netRule.tag = Manifest.permission.INTERNET;
		shiftMode = 2;
	}

	/**
	 * Sets the title to the available-memory label and the formatted free memory joined by ': '.
	 */
	private void showMemoryTitle() {
		long freeMemory = FileSizeFormatter.getAvailableMemory(this);
		String mm = getString(R.string.aval_mem);
		mm = String.format("%s: %s", mm, FileSizeFormatter
				.formatSize(freeMemory));
		setTitle(mm);
	}

	/**
	 * Model items are updated for all rows, but checkboxes only for the child views that exist;
	 * e.g. 20 rows with 8 child views set 20 items and 8 boxes.
	 */
	private void toggleSelectAll() {
		allSelected = !allSelected;
		ListView v = listView;
		int size = v.getCount();
		for (int i = 0; i < size; i++) {
			((ProcessItem) v.getItemAtPosition(i)).setSelected(allSelected);
		}
		int childCount = v.getChildCount();
		for (int i = 0; i < childCount; i++) {
			CheckBox checkBox = (CheckBox) v.getChildAt(i).findViewById(
					R.id.checkbox);
			checkBox.setChecked(allSelected);
		}
	}

	/**
	 * A null or empty selection only shows a toast.
	 */
	private void killSelected() {
		ArrayList list = adapter.getCheckedApps();
		if (list == null || list.size() == 0) {
			Toast.makeText(getApplicationContext(), R.string.select_app_tokill,
					Toast.LENGTH_SHORT).show();
			return;
		}
		startKillTask(list);
	}

	/**
	 * Same uid-to-package resolution as CurrentNetApp.loadAppList, including the 'system' fallback
	 * and status fetched by list index, but rows stay in connection order and no views are
	 * touched.
	 */
	final ArrayList loadAppList() {
		ArrayList checkedList = new ArrayList();
		List<AppTrafficRecord> data = AppListHelper.getConnectingApps(this,
				connectionInterface);
		HashMap appMap = new HashMap();
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			appMap.put(info.uid, info);
		}
		int size = data.size();
		for (int i = 0; i < size; i++) {
			AppTrafficRecord tr = data.get(i);
			int uid = tr.uid;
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
				if (packageLabel == null || packageLabel.length() <= 0) {
					packageLabel = getString(R.string.traffic_system_app_name);
				}
				if (packageName == null || packageName.length() <= 0) {
					packageName = "system";
				}

				String status = connectionInterface.GetConnectionStatus(i);
				ProcessItem item = new ProcessItem();
				item.packageName = packageName;
				item.label = packageLabel;
				item.versionName = status;
				item.uid = uid;

				checkedList.add(item);
			}
		}

		return checkedList;
	}

	/**
	 * Single-choice dialog preselecting shiftMode; NetModeClickListener handles a pick and
	 * EmptyClickListener the cancel button.
	 */
	private void showShiftDialog() {
		DialogUtil
				.createBuilder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.shift_apps)
				.setSingleChoiceItems(R.array.shift_options, shiftMode,
						new NetModeClickListener(this))
				.setNegativeButton(android.R.string.cancel,
						new EmptyClickListener(this)).show();
	}

	/**
	 * Spinner style, so the progress value set here is not shown as a bar.
	 */
	private final ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgress(0);
		dialog.setMessage("");
		dialog.setTitle(R.string.dialog_title_kill_app);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return dialog;
	}

	/**
	 * Size of the list last passed to startKillTask, read by onKillResult.
	 */
	private int totalCount = 0;

	public void refreshState() {
	}

	@Override
	public void onKillResult(long freedMemory) {
		// The adapter reloads the apps that still hold connections; the count shown is how many
		// were sent to the kill, as CurrentNetApp's killCount.
		adapter.notifyDataSetChanged();
		String msg = getString(R.string.one_kill_result, totalCount,
				freedMemory);
		Toast.makeText(CurrentNetAppWidget.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Dispatches by view id; only kill and cancel get listeners in initViews, and cancel simply
	 * finishes the activity.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.kill:
			killSelected();
			break;
		case R.id.shift_apps:
			showShiftDialog();
			break;
		case R.id.cancel:
			this.finish();
			break;
		case R.id.select_all:
			toggleSelectAll();
			break;
		}
	}

	/**
	 * Static handle to the running activity, non-null only between onCreate and onDestroy.
	 */
	public static Activity activeInstance = null;

	/**
	 * connectionInterface is created first and the title feature is requested before
	 * setContentView; the list itself is loaded in onResume.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		connectionInterface = new JNIInterface();
		AvWidget.refreshWidget(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guardsecondmain);
		titleView = (TextView) findViewById(R.id.activity_name);
		emptyView = findViewById(R.id.empty_text);

		activeInstance = this;

		widgetInstance = this;
		packageManager = getPackageManager();
		initViews();
		initNetRule();
		showMemoryTitle();
	}

	/**
	 * Frees the native connection data at most once and clears activeInstance so the destroyed
	 * activity is no longer reachable from it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		listView = null;
		killButton = null;
		cancelButton = null;
		adapter = null;
		widgetInstance = null;
		cachedList = null;
		selectedList = null;
		pendingList = null;

		if (connectionInterface != null) {
			connectionInterface.freeAll();
			connectionInterface = null;
		}

		netRule = null;
		titleView = null;
		activeInstance = null;

	}

	/**
	 * Toggles the item's selection and the row's checkbox together; the row view must carry a
	 * GuardItemHolder tag.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			ProcessItem selectedItem = adapter.getApp(position);
			selectedItem.setSelected(!selectedItem.isSelected(this));
			((GuardItemHolder) v.getTag()).checkBox.toggle();
		}
	}

	protected void onPause() {
		handler.removeCallbacks(refreshTask);
		super.onPause();
	}

	/**
	 * RefreshConnection runs before refreshList so loadAppList reads the current connections; the
	 * refresh task is posted at once.
	 */
	protected void onResume() {
		super.onResume();
		connectionInterface.RefreshConnection();
		refreshState();
		handler.post(refreshTask);

		refreshList();
	}
}
