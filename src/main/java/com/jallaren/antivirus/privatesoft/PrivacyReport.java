/*
 * Builds the privacy visit report. For each sensitive permission, it counts the installed
 * non-system apps, other than this one, that request it, and shows each count on its own row.
 * onResume rebuilds the counts by resetting the counters and scanning the package list through
 * countPermissionApps. The counts are then formatted with one string resource and coloured by
 * highlightCount. Each row's listener takes this activity, and the more button and menu key share
 * the same feedback popup, with onDismiss restoring the button drawable. onCreate also shows a
 * progress dialog and schedules a task on a Timer 500 ms later.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class PrivacyReport extends Activity implements PopupWindow.OnDismissListener {
	/**
	 * Package-visible lists created in onCreate; countPermissionApps adds to locationAppList so
	 * that each package is counted once for location.
	 */
	List contactsAppList;
	List callLogAppList;
	List locationAppList;
	List recordAudioAppList;
	private TextView contactsNumText;
	private TextView callLogNumText;
	private TextView smsNumText;
	private TextView locationNumText;
	private TextView recordAudioNumText;
	private RelativeLayout contactsLayout;
	private RelativeLayout callLogLayout;
	private RelativeLayout smsLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout recordAudioLayout;

	/**
	 * Reset to zero at each onResume before countPermissionApps adds to them; there is no counter
	 * for the call-log row.
	 */
	int contactsAppCount = 0;
	int smsAppCount = 0;
	int locationAppCount = 0;
	int recordAudioAppCount = 0;

	private View.OnClickListener contactsClickListener = new VisitDirectoriesClickListener(
			this);

	private View.OnClickListener callLogClickListener = new VisitCallLogClickListener(
			this);

	private View.OnClickListener smsClickListener = new VisitSmsClickListener(
			this);

	private View.OnClickListener locationClickListener = new VisitLocationClickListener(
			this);

	private View.OnClickListener recordAudioClickListener = new VisitRecordAudioClickListener(
			this);

	AdapterView.OnItemClickListener menuItemClickListener = new PrivacyReportItemClickListener(
			this);

	ImageView moreButton;

	String[] menuItems;

	private void initViews() {
		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.privacy_protection_report);
		contactsNumText = (TextView) findViewById(R.id.privacy_contacts_num);
		callLogNumText = (TextView) findViewById(R.id.privacy_calllog_num);
		smsNumText = (TextView) findViewById(R.id.privacy_sms_num);
		locationNumText = (TextView) findViewById(R.id.privacy_location_num);
		recordAudioNumText = (TextView) findViewById(R.id.privacy_record_audio_num);
		contactsLayout = (RelativeLayout) findViewById(R.id.layout_read_contacts);
		callLogLayout = (RelativeLayout) findViewById(R.id.layout_read_call_log);
		smsLayout = (RelativeLayout) findViewById(R.id.layout_read_sms);
		locationLayout = (RelativeLayout) findViewById(R.id.layout_read_location);
		recordAudioLayout = (RelativeLayout) findViewById(R.id.layout_record_audio);
	}

	/**
	 * Colours the text before the first space with a fixed RGB colour and the rest gray. For "3
	 * apps", the first span covers index 0 to 1 for "3" and the second covers 2 to 6 for "apps".
	 * The string must contain a space, because otherwise indexOf gives -1 and the first span would
	 * end before it starts.
	 */
	private void highlightCount(String fullStr, TextView textView) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				fullStr);
		int splitIndex = fullStr.indexOf(" ");
		int color = Color.rgb(0x72, 0x28, 0x58);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0,
				splitIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(
				new ForegroundColorSpan(Color.GRAY), splitIndex + 1,
				fullStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableStringBuilder);
	}

	/**
	 * Runs on the calling thread and queries the PackageManager once per non-system package for
	 * its permissions. A package is skipped when its source path contains "system" anywhere or
	 * when it is this app. The method only increments the counters, so callers must reset them
	 * first.
	 */
	private void countPermissionApps() {
		PackageManager packageManager = getPackageManager();
		List installedPackagesList = packageManager.getInstalledPackages(0);
		PackageInfo packageInfo = null;
		String ownPackageName = getPackageName();

		for (Iterator iter = installedPackagesList.iterator(); iter.hasNext();) {
			packageInfo = (PackageInfo) iter.next();
			// A plain substring test, so any path holding "system" is treated as a system app.
			if (packageInfo.applicationInfo.publicSourceDir.indexOf("system") == -1) {
				if (packageInfo.packageName.equals(ownPackageName)) {
					continue;
				}
				// A package removed between the list call and this lookup throws
				// NameNotFoundException; the exception is printed and the package is not counted.
				try {
					PackageInfo pInfo = packageManager.getPackageInfo(
							packageInfo.packageName,
							PackageManager.GET_PERMISSIONS);
					String[] requestedPermissions = pInfo.requestedPermissions;
					if (requestedPermissions != null) {
						for (int i = 0; i < requestedPermissions.length; i++) {
							if (requestedPermissions[i]
									.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
								contactsAppCount++;
							}
							if (requestedPermissions[i]
									.equalsIgnoreCase("android.permission.READ_SMS")) {
								smsAppCount++;
							}
							// Either location permission counts. An app requesting both coarse and
							// fine adds 1, not 2, because the contains check finds the same pInfo
							// on the second match.
							if (requestedPermissions[i]
									.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
									|| requestedPermissions[i]
											.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
								if (!locationAppList.contains(pInfo)) {
									locationAppCount++;
									locationAppList.add(pInfo);
								}
							}
							if (requestedPermissions[i]
									.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
								recordAudioAppCount++;
							}
						}
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.reportEvent(this, "隐私访问报告", 1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_protection_report);
		// The lists must exist before onResume runs countPermissionApps, which adds to
		// locationAppList.
		contactsAppList = new ArrayList();
		callLogAppList = new ArrayList();
		locationAppList = new ArrayList();
		recordAudioAppList = new ArrayList();
		initViews();
		// The progress dialog is shown before any counting; the counting itself happens later, in
		// onResume on this thread.
		DialogUtil.showProgress(PrivacyReport.this,
				getString(R.string.label_scaning),
				getString(R.string.text_soft_loding));

		contactsLayout.setOnClickListener(contactsClickListener);
		callLogLayout.setOnClickListener(callLogClickListener);
		smsLayout.setOnClickListener(smsClickListener);
		locationLayout.setOnClickListener(locationClickListener);
		recordAudioLayout.setOnClickListener(recordAudioClickListener);

		menuItems = new String[] { getString(R.string.label_advice_feedback) };
		moreButton = (ImageView) findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new PrivacyReportButtonListener(this));

		// Scheduled 500 ms later on the Timer's own thread, not on the UI thread.
		new Timer().schedule(new PrivacyReportTimerTask(this), 500);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.addvice_feedback_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactsLayout = null;
		callLogLayout = null;
		smsLayout = null;
		locationLayout = null;
		recordAudioLayout = null;
		contactsNumText = null;
		callLogNumText = null;
		smsNumText = null;
		locationNumText = null;
		recordAudioNumText = null;
		Logger.reportEvent(this, "隐私访问报告", 0);
	}

	@Override
	public void onDismiss() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key to show the feedback popup with the pressed drawable; other keys
		// take the default path.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			moreButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_settings_menu_pressed));
			PopupHelper.showListPopup(this, menuItems, menuItemClickListener,
					moreButton, this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.updatedb_advice_feedback:
			AntivirusHelper.openFeedback((Context) this);
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset first because countPermissionApps only adds, so each resume gives a fresh count
		// rather than a running total.
		contactsAppCount = 0;
		smsAppCount = 0;
		locationAppCount = 0;
		recordAudioAppCount = 0;
		countPermissionApps();

		// One format resource serves all rows, with the count as its argument; the call-log row is
		// given the same string as the contacts row, built from contactsAppCount.
		String contactsCountStr = getString(
				R.string.item_text_privacy_advisor_desc, contactsAppCount);
		highlightCount(contactsCountStr, contactsNumText);
		highlightCount(contactsCountStr, callLogNumText);

		String smsCountStr = getString(R.string.item_text_privacy_advisor_desc,
				smsAppCount);
		highlightCount(smsCountStr, smsNumText);

		String locationCountStr = getString(
				R.string.item_text_privacy_advisor_desc, locationAppCount);
		highlightCount(locationCountStr, locationNumText);

		String recordAudioCountStr = getString(
				R.string.item_text_privacy_advisor_desc, recordAudioAppCount);
		highlightCount(recordAudioCountStr, recordAudioNumText);
	}

}
