/*
 * Lists the installed non-system apps that request the permission named by the intent's "right"
 * extra: contacts, call log, SMS, location or audio recording. onCreate reads the kind and the
 * count passed in, sets the title and description through updateTitle, and shows a progress
 * dialog. onResume starts a background thread running VisitPrivacyLoadTask unless one is still
 * alive. loadMatchingPackages refills the shared matchedPackages list, and the handler, load task
 * and adapter are package-visible collaborators built around this activity.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisitPrivacy extends Activity {

	List matchedPackages;

	PackageManager packageManager;
	ListView packageListView;
	private String rightType;
	private Intent intent;
	private TextView rightDescText;
	PackageListAdapter adapter;
	private String ownPackageName;
	protected boolean isActive;
	Context appContext;

	List packageCache;
	Handler handler;
	private Runnable loadRunnable;
	private Thread loadThread;
	int visitCount;

	/**
	 * isActive starts true and stays so until onDestroy; the handler and load task are built once
	 * and reused by every load thread.
	 */
	public VisitPrivacy() {
		isActive = true;
		packageManager = null;
		handler = new VisitPrivacyHandler(this);
		loadRunnable = new VisitPrivacyLoadTask(this);
	}

	/**
	 * Picks the title, and a description formatted with visitCount, according to rightType. An
	 * unknown kind leaves both as the layout defines them, and a null rightType fails on equals.
	 */
	final void updateTitle() {
		TextView titleText = (TextView) findViewById(
				R.id.activity_name);
		if (rightType.equals("visit_directories")) {
			titleText.setText(R.string.tab_title_mobile_visit_directories2);
			rightDescText.setText(getResources().getString(
					R.string.tab_title_mobile_visit_directories_desc3,
					visitCount));
		} else if (rightType.equals("visit_call_log")) {
			titleText.setText(R.string.tab_title_mobile_visit_calllog2);
			rightDescText.setText(getResources().getString(
					R.string.tab_title_mobile_visit_calllog_desc3,
					visitCount));
		} else if (rightType.equals("visit_sms")) {
			titleText.setText(R.string.tab_title_visit_sms2);
			rightDescText.setText(getResources().getString(
					R.string.tab_title_visit_sms_desc3, visitCount));
		} else if (rightType.equals("visit_location")) {
			titleText.setText(R.string.tab_title_visit_location2);
			rightDescText.setText(getResources().getString(
					R.string.tab_title_visit_location_desc3, visitCount));
		} else if (rightType.equals("visit_record_audio")) {
			titleText.setText(R.string.tab_title_visit_record_audio2);
			rightDescText.setText(getResources()
					.getString(
							R.string.tab_title_visit_record_audio_desc3,
							visitCount));
		}
	}

	/**
	 * Clears and refills matchedPackages and returns that same list, so callers share a live list
	 * that the next call empties. Both visit_directories and visit_call_log match READ_CONTACTS.
	 * Location accepts coarse or fine and checks contains, so an app with both appears once.
	 */
	final List loadMatchingPackages() {
		matchedPackages.clear();
		List packageList = packageManager.getInstalledPackages(0);

		PackageInfo packageInfo = null;
		for (Iterator iter = packageList.iterator(); iter.hasNext();) {
			packageInfo = (PackageInfo) iter.next();
			String publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
			// Packages whose source path contains "system" anywhere are skipped; this app is
			// skipped only after its permissions are fetched.
			if (publicSourceDir.indexOf("system") == -1) {
				try {
					PackageInfo pInfo = packageManager.getPackageInfo(
							packageInfo.packageName,
							PackageManager.GET_PERMISSIONS);
					if (pInfo.packageName.equals(ownPackageName)) {
						continue;
					}
					String[] requestedPermissions = pInfo.requestedPermissions;
					if (requestedPermissions != null) {
						for (int i = 0; i < requestedPermissions.length; i++) {
							if (rightType.equals("visit_directories")
									|| rightType.equals("visit_call_log")) {
								if (requestedPermissions[i]
										.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
									matchedPackages.add(pInfo);					
								}
							} else if (rightType.equals("visit_sms")) {
								if (requestedPermissions[i]
										.equalsIgnoreCase("android.permission.READ_SMS")) {
									matchedPackages.add(pInfo);
								}
							} else if (rightType.equals("visit_location")) {
								if (requestedPermissions[i]
										.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
										|| requestedPermissions[i]
												.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
									if (!matchedPackages.contains(pInfo)) {
										matchedPackages.add(pInfo);
									}
								}
							} else if (rightType.equals("visit_record_audio")) {
								if (requestedPermissions[i]
										.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
									matchedPackages.add(pInfo);
								}
							}
						}
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return matchedPackages;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		Logger.reportEvent(this, "隐私访问程序列表", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showprivacy);
		matchedPackages = new ArrayList();
		packageCache = new ArrayList();
		ownPackageName = getPackageName();
		DialogUtil.showProgress(this,
				getString(R.string.label_scaning),
				getString(R.string.text_soft_loding));
		packageManager = getPackageManager();
		intent = getIntent();
		// The activity must be started with extras, since getExtras returns null when there are
		// none and getInt is then called on it.
		rightType = intent.getStringExtra("right");
		rightDescText = (TextView) findViewById(R.id.privacy_right_desc);
		Bundle extra = intent.getExtras();
		visitCount = extra.getInt("visit_right_num", 0);
		updateTitle();

		// Any Throwable thrown while wiring the list is swallowed, which leaves packageListView
		// unset if the lookup itself threw.
		try {
			packageListView = (ListView) findViewById(R.id.privacy_visit_list);
			packageListView
					.setOnItemClickListener(new VisitPrivacyItemClickListener(
							this));
		} catch (Throwable e) {

		}

		isActive = true;
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the flag already reads false while the activity is
		// being torn down.
		isActive = false;
		super.onDestroy();
		Logger.reportEvent(this, "隐私访问程序列表", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the adapter, if one has been set, before a new load starts.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Starts a load only when no earlier thread is alive, so quick resumes never run two scans
		// at once; a finished thread is replaced by a new one.
		if (loadThread == null || !loadThread.isAlive()) {
			loadThread = new Thread(loadRunnable);
			loadThread.start();
		}
		isActive = true;
	}
}
