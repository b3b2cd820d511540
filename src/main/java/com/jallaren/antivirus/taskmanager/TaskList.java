/*
 * Activity that lists running processes, each with a checkbox. The user can kill one by tapping it
 * or long-pressing it, or kill every checked row with the kill button. onCreate registers a
 * broadcast receiver, wires the buttons and builds the query filter. Every onResume reloads the
 * list through TaskManagerService, presets the selections and installs a new TaskAdapter over that
 * same list. Kills run as BatchKillTask subclasses that remove rows from the adapter, and a batch
 * kill also rewrites the whitelist from the checkboxes. The selection code keeps this app's own
 * row unselected.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.antivirus.ui.BaseListActivity;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class TaskList extends BaseListActivity implements View.OnClickListener {
	public static Intent createIntent(Context context) {

		Intent intent = new Intent();
		intent.setClass(context, TaskList.class);
		return intent;
	}

	/**
	 * Replaced on every refreshTaskList; listeners and kill tasks reach it through this
	 * package-private field.
	 */
	TaskAdapter adapter;
	/**
	 * Shown in the tip view when non-empty; otherwise the tip falls back to
	 * R.string.task_tip_runapp.
	 */
	protected String defaultTip;

	/**
	 * Kills one entry behind a progress dialog; a null entry or this app's own package does
	 * nothing.
	 */
	void killTask(ProcessItem entry) {

		if (entry != null) {
			ArrayList items = new ArrayList();
			items.add(entry);

			if (!entry.packageName.equals(AppUtils
					.getPackageName(getApplicationContext()))) {
				KillSingleTask killSingleTask = new KillSingleTask(this, this,
						items, createProgressDialog());
				killSingleTask.execute();
			}
		}
	}

	/**
	 * Strips this app's entry from the checked list, then kills the rest in one batch.
	 */
	private void killTasks(ArrayList items) {
		// this app's own entry is never killed
		ProcessItem selfEntry = null;
		for (Object item : items) {
			selfEntry = (ProcessItem) item;
			if (selfEntry.packageName.equals(AppUtils
					.getPackageName(getApplicationContext()))) {
				break;
			}
			// selfEntry is reset after each non-matching item, so it is non-null after the loop
			// only if the loop broke on this app's entry. Only that first match is removed.
			selfEntry = null;
		}

		if (selfEntry != null) {
			// This changes only the list built by getCheckedItems, not taskItems.
			items.remove(selfEntry);
		}
		KillMultipleTasks killMultipleTask = new KillMultipleTasks(this, this,
				items, createProgressDialog());
		killMultipleTask.execute();
	}

	private ListView listView;
	/**
	 * The same list object the adapter holds, so removals made through the adapter show up here
	 * too.
	 */
	private ArrayList taskItems;

	/**
	 * Returns true when the package declares a service guarded by BIND_INPUT_METHOD. An unknown
	 * package or any other exception is printed and yields false.
	 */
	public static boolean hasInputMethodService(Context context,
			String packageName) {
		boolean b = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo appInfo;
		try {
			appInfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
			ServiceInfo[] serviceInfos = appInfo.services;
			if (serviceInfos != null && serviceInfos.length > 0) {
				for (int i = 0; i < serviceInfos.length; i++) {
					ServiceInfo info = serviceInfos[i];
					if (info.permission != null) {
						String p = info.permission;
						if (p.equals("android.permission.BIND_INPUT_METHOD")) {
							return true;
						}
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;

	}

	private IntentFilter taskFilter;

	private FilterRule queryCondition;

	/**
	 * Registered against taskFilter in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver taskChangedReceiver = new TaskChangedReceiver(this);

	/**
	 * Set once in onCreate; updateSelectAllState and onListItemClick compare against it.
	 */
	private String selfPackageName;

	private void initFilter() {
		taskFilter = new IntentFilter("com.jallaren_av.task_app_changed");
	}

	/**
	 * Must run after setContentView, since it looks up views in the tasklist layout.
	 */
	private void initViews() {
		listView = getListView();
		tipView = ((TextView) findViewById(R.id.task_tip));
		Button killButton = ((Button) findViewById(R.id.kill));
		selectAllButton = ((Button) findViewById(R.id.select_all));
		killButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
	}

	Button selectAllButton;
	/**
	 * Called from onResume, so each return to the screen reloads the list and resets the
	 * selections. It relies on listView, tipView and queryCondition having been set in onCreate.
	 */
	private void refreshTaskList() {

		if (TextUtils.isEmpty(defaultTip)) {
			tipView.setText(R.string.task_tip_runapp);
		} else {
			tipView.setText(defaultTip);
		}

		// A non-empty ext_promote extra on the launch intent overrides both tips.
		String strPromoteText = getIntent().getStringExtra("ext_promote");
		if (!TextUtils.isEmpty(strPromoteText)) {
			tipView.setText(strPromoteText);
		}
		// The adapter below wraps this same list, after updateCheckState has set the initial
		// selections.
		taskItems = TaskManagerService.getProcessList(this, queryCondition);
		updateCheckState();
		adapter = new TaskAdapter(this, taskItems, queryCondition);
		listView.setAdapter(adapter);
		TaskManagerService.startTaskScan(TaskList.this);
		LogUtil.log(LogEvents.RUNNING_TASK_COUNT, String.valueOf(taskItems.size()));
	}

	/**
	 * Presets the selections. This app's row is unselected and does not affect the flag. Other
	 * rows are selected unless they are whitelisted or host an input method, and any such row
	 * clears allSelected. For example, [self, A, whitelisted B] gives A checked, B unchecked and
	 * allSelected false.
	 */
	private void updateCheckState() {
		boolean isAllSelected = true;
		for (Object object : taskItems) {
			ProcessItem entry = (ProcessItem) object;
			if (entry.packageName.equals(getPackageName())) {
				entry.selected = false;
				continue;
			}

			// whitelisted apps and input methods start unselected
			if (!AvPreferences.isInWhiteList(this, entry.packageName)
					&& !hasInputMethodService(getApplicationContext(),
							entry.packageName)) {
				entry.selected = true;
			} else {
				entry.selected = false;
				isAllSelected = false;
			}
		}
		allSelected = isAllSelected;
	}

	/**
	 * Category 3 is the default. Extra value 1 keeps it and adds the INTERNET permission as the
	 * tag; other values, or a null intent, leave only the category.
	 */
	private void initQueryCondition() {
		queryCondition = new FilterRule();
		queryCondition.category = 3;
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		switch (intent.getIntExtra("com.jallaren.mobileguard.query_condition", 0)) {
		case 1:
			queryCondition.category = 3;
			queryCondition.tag = "android.permission.INTERNET";
			break;
		}
	}

	private void killSelectedTasks() {

		// null means the list is empty and nothing happens; an empty result means nothing is
		// checked, and a toast is shown.
		ArrayList items = adapter.getCheckedItems();
		{
			// Logs "1" only when the checked count equals the row count, e.g. 4 of 4; otherwise,
			// including null, it logs "0".
			String reportStr = items != null && items.size() == adapter.getCount() ? "1" : "0";
			LogUtil.log(LogEvents.KILL_SELECTED_ALL, reportStr);
		}

		if (items != null) {
			if (items.size() > 0) {
				// The kill is started first; killCheckedTasks then reads the adapter's rows and
				// their selected flags as they stand at that call.
				killTasks(items);
				killCheckedTasks(TaskList.this);
			} else {
				Toast.makeText(getApplicationContext(), R.string.select_app_tokill,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a new non-cancelable horizontal progress dialog for each kill task, starting at 0
	 * with an empty message.
	 */
	private final ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgress(0);
		dialog.setMessage("");
		dialog.setTitle(R.string.dialog_title_kill_app);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		return dialog;
	}

	private void toggleSelectAll() {
		// Flip first, so both loops below apply the new value.
		allSelected = !allSelected;

		ListView listView = this.listView;
		int len = listView.getCount();
		// Sets every item's flag through the adapter, keeping this app's row unselected.
		for (int i = 0; i < len; i++) {
			ProcessItem item = (ProcessItem) listView.getItemAtPosition(i);
			if (item.packageName.equals(getPackageName())) {
				item.selected = false;
			} else {
				item.selected = allSelected;
			}
		}

		// Only rows now on screen exist as child views; off-screen rows pick up item.selected when
		// getView binds them.
		for (int i = 0, count = listView.getChildCount(); i < count; i++) {
			View view = listView.getChildAt(i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			checkBox.setChecked(allSelected);
		}
	}

	private TextView tipView;
	/**
	 * Starts true; updateCheckState and updateSelectAllState recompute it, and the next toggle
	 * inverts it.
	 */
	private boolean allSelected = true;

	/**
	 * Called by ItemCheckListener after each checkbox click. It yields true only when every row
	 * except this app's is selected, and stops at the first unselected one.
	 */
	public void updateSelectAllState() {

		boolean isAllSelected = true;
		for (Object object : taskItems) {
			ProcessItem entry = (ProcessItem) object;
			if (entry.packageName.equals(selfPackageName)) {
				continue;
			}
			if (!entry.selected) {
				isAllSelected = false;
				break;
			}
		}

		this.allSelected = isAllSelected;
	}

	// unselected apps go into the whitelist, selected ones leave it
	protected void killCheckedTasks(Context context) {
		// Nothing to do without an adapter or without rows.
		if (adapter == null || adapter.getCount() <= 0)
			return;

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ProcessItem item = adapter.getItemAt(i);

			// Selected and whitelisted rows leave the whitelist. Unselected rows are added whether
			// or not they are already listed, and this includes this app's row, which the
			// selection code keeps unselected.
			if (item.selected) {
				if (AvPreferences.isInWhiteList(context, item.packageName)) {
					AvPreferences.removeFromWhiteList(context, item.packageName);
				}
			} else {
				AvPreferences.addWhiteListEntry(context, item.packageName);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all: {
			toggleSelectAll();
		}
			break;
		case R.id.kill: {
			killSelectedTasks();
		}
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before setContentView, so the no-title flag is set first.
		super.onCreate(savedInstanceState);
		Logger.reportEvent(this, "正在运行的程序", 1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tasklist);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.btn_running_process);
		selfPackageName = getPackageName();
		initFilter();
		// Registered before any list exists; onDestroy unregisters it.
		registerReceiver(taskChangedReceiver, taskFilter);
		initViews();
		// queryCondition must be set before onResume calls refreshTaskList.
		initQueryCondition();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Instead of filling the menu, shows a kill confirmation for the long-pressed row. OK
		// kills through ConfirmKillListener with no progress dialog.
		if (adapter != null) {
			AdapterView.AdapterContextMenuInfo enterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final ProcessItem killEntry = adapter.getItemAt(enterInfo.position);
			String message = getString(R.string.kill_message,
					killEntry.getLabel(this));
			AlertDialog.Builder builder = DialogUtil.createBuilder(TaskList.this);
			builder
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.kill_title)
					.setMessage(message)
					.setNegativeButton(android.R.string.cancel,
							new DismissListener(this))
					.setPositiveButton(android.R.string.ok,
							new ConfirmKillListener(this, killEntry)).show();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the event opened there with 1 is reported again
		// here with 0.
		unregisterReceiver(taskChangedReceiver);
		Logger.reportEvent(TaskList.this, "正在运行的程序", 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		if (adapter != null) {
			final ProcessItem killEntry = adapter.getItemAt(position);
			// Tapping this app's own row does nothing.
			if (selfPackageName.equals(killEntry.packageName)) {
				return;
			}
			String message = getString(R.string.kill_message,
					killEntry.getLabel(this));
			AlertDialog.Builder builder = DialogUtil.createBuilder(TaskList.this);
			// Cancel runs CancelListener; OK goes through KillConfirmListener to killTask.
			builder
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.kill_title)
					.setMessage(message)
					.setNegativeButton(android.R.string.cancel,
							new CancelListener(this))
					.setPositiveButton(android.R.string.ok,
							new KillConfirmListener(this, killEntry)).show();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads on every resume, including the first one after onCreate.
		refreshTaskList();
	}

}
