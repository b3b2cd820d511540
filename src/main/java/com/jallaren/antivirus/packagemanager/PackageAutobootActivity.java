/*
 * Lists the installed non-system apps that hold RECEIVE_BOOT_COMPLETED, so they can start at boot,
 * and opens ApkInfoActivity for a tapped entry. onCreate sets the packageManager field before
 * setupAdapter scans the apps into appList and binds them to the adapter. Each onResume starts
 * loadRunnable on a new thread, registers the activity with ActivityHolder and reports appList's
 * size, and onPause releases the activity. An event is reported with 1 on creation and 0 on
 * destroy.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class PackageAutobootActivity extends ListActivity {
	PackageListAdapter2 adapter;
	ListView listView;
	PackageManager packageManager;
	Context context;
	ArrayList appList = null;
	ProgressDialog progressDialog;
	/**
	 * Runs on a fresh thread each time the activity resumes.
	 */
	private Runnable loadRunnable = new AutobootListLoader(this);

	private void initViews() {
		listView = getListView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.package_manager_label_uninstalling);
	}

	private void setupAdapter(){
		adapter = new PackageListAdapter2(this, this, loadAutobootApps());
		setListAdapter(adapter);
	}

	/**
	 * Replaces appList with a new list and keeps each app that is not a system app and for which
	 * the permission check returns granted. It reads the packageManager field, so onCreate must
	 * set that first.
	 */
	private ArrayList loadAutobootApps() {
		List<ApplicationInfo> appList2 = packageManager.getInstalledApplications(0);
		appList = new ArrayList();
		for (ApplicationInfo applicationInfo : appList2) {
			// System apps are skipped whatever permissions they hold.
			if(FileSizeFormatter.isSystemApp(applicationInfo)){
				continue;
			}else if(getPackageManager().checkPermission("android.permission.RECEIVE_BOOT_COMPLETED", applicationInfo.packageName) == PackageManager.PERMISSION_GRANTED){
				AppInfo appInfo = new AppInfo(applicationInfo);
				appList.add(appInfo);
			}
		}
		return appList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.reportEvent(this, "开机自启程序", 1);
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_installed);
		View text = findViewById(R.id.storage_usage_text);
		text.setVisibility(View.GONE);
		View button = findViewById(R.id.btn_function);
		button.setVisibility(View.GONE);
		// Must be set before setupAdapter, whose app scan reads it.
		packageManager = getPackageManager();
		TextView actionName = (TextView) findViewById(R.id.activity_name);
		actionName.setText(R.string.package_manager_autoboot_pkg_manager);
		initViews();
		setupAdapter();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.reportEvent(this, "开机自启程序", 0);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Passes the package name and its loaded label as the extras ApkInfoActivity is started
		// with.
		if (adapter != null){
			AppInfo appInfo = adapter.getEntry(position);
			String packageName = appInfo.getPackageName();
			
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", packageName);
			intent.putExtra("apk_name", appInfo.getApplicationInfo().loadLabel(packageManager));
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ActivityHolder.releaseActivity(this);
	}
	@Override
	protected void onResume() {
		// appList is filled by setupAdapter in onCreate, so its size is known here even before the
		// background runnable finishes.
		super.onResume();
		Thread thread = new Thread(loadRunnable);
		thread.start();
		ActivityHolder.setActivity(this);
		ActivityHolder.showMessage(this, "2000", String.valueOf(appList.size()));
		LogUtil.log(LogEvents.AUTOBOOT_APP_COUNT, String.valueOf(appList.size()));
	}
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent();
		intent.setClass(context, PackageAutobootActivity.class);
		return intent;
	}
}
