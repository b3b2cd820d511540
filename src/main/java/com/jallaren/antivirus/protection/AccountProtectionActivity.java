/*
 * Shows the apps under account protection and a header button that switches the protection on or
 * off. Each resume reads the saved on/off flag and the app list from AppListManager. It then shows
 * either the list or the empty view and redraws the header and the list title. A toggle flips the
 * flag, sends a block command to MainService, saves the flag and redraws. The command shares
 * number 2 with the payment protection screen, so blocking is switched off only when both flags
 * are off.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.ui.BaseListActivity;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class AccountProtectionActivity extends BaseListActivity {
	/**
	 * Holds the saved account_protection preference, which reads as true when unset; loadContent
	 * reloads it and toggle flips it.
	 */
	boolean enabled = true;
	private ListView listView;

	/**
	 * Size of the list from the last load, or 0 when the list was null or empty; updateHeader and
	 * updateListState choose their texts by it.
	 */
	private int itemCount = 0;
	/**
	 * Set only when the list has items, so it stays null on an empty list and onListItemClick
	 * checks it first.
	 */
	private ProtectionListAdapter adapter;

	/**
	 * Called from onResume, so the flag and the app list are read again each time the screen comes
	 * back.
	 */
	private void loadContent() {
		enabled = PrefsManager
				.getInstance(getApplicationContext()).settingPrefs
				.getBoolean(ProtectionPref.account_protection, true);

		listView = getListView();
		findViewById(R.id.protection_list_header_onoff).setOnClickListener(
				headerClickListener);

		View listDataV = findViewById(R.id.protection_list_content_data);
		View listNodataV = findViewById(R.id.protection_list_content_none);

		List<ProtectionItem> list = AppListManager.getPAppList(this);
		// A null list and an empty list both take this branch, which hides the list and shows the
		// no-data view.
		if (list == null || list.size() <= 0) {
			itemCount = 0;
			listDataV.setVisibility(View.GONE);
			listNodataV.setVisibility(View.VISIBLE);
		} else {
			itemCount = list.size();
			listNodataV.setVisibility(View.GONE);
			listDataV.setVisibility(View.VISIBLE);
			adapter = new ProtectionListAdapter(this, list);
			adapter.setMode(1);
			listView.setAdapter(adapter);
		}

		// Must run after itemCount is set, because both the header text and the list state branch
		// on it.
		updateViews();

		// Logs and shows the item count on every load, including 0 for an empty list.
		LogUtil.log(LogEvents.ACCOUNT_PROTECTION_COUNT, String.valueOf(itemCount));
		ActivityHolder.showMessage(this, LogEvents.ACCOUNT_PROTECTION_COUNT,
				String.valueOf(itemCount));
	}

	/**
	 * Flips the flag first, because the block command and the saved preference both use the new
	 * value.
	 */
	final void toggle() {
		this.enabled = !this.enabled;

		PreferenceStore settingPrefs = PrefsManager
				.getInstance(getApplicationContext()).settingPrefs;
		boolean isFsp = settingPrefs.getBoolean(
				ProtectionPref.financial_security_protection);
		// Example: switching off while payment protection is on gives false || true, so
		// BlockCommand is 1; with payment protection off it is 2.
		Intent localIntent = MainService.createCommandIntent(this, 2);
		// blocking stays on while payment protection is still enabled
		localIntent.putExtra("BlockCommand",
				((this.enabled) || (isFsp)) ? 1 : 2);
		startService(localIntent);

		// Saved after the service is started; the next loadContent reads this value back.
		settingPrefs.put(ProtectionPref.account_protection, this.enabled);

		updateViews();
	}

	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			toggle();
		}
	};

	private void updateViews() {
		updateHeader();
		updateListState();
	}

	/**
	 * Redraws the button, icon, status line and tips line for the current flag, and logs the state
	 * as "1" or "0".
	 */
	private void updateHeader() {
		View headerV = findViewById(R.id.protection_list_header_onoff);
		TextView headerBtnTV = (TextView) findViewById(R.id.protection_list_header_onoff_tv);
		TextView statusTV = (TextView) findViewById(R.id.protection_list_header_line1_tv);
		TextView tipsTV = (TextView) findViewById(R.id.protection_list_header_line2_tv);
		ImageView ic = (ImageView) findViewById(R.id.protection_list_header_icon);

		if (this.enabled) {
			// header
			statusTV.setText(R.string.protection_on);
			ic.setImageResource(R.drawable.icon_status_ok);
			headerV.setBackgroundResource(R.drawable.button_white_circle_sel);
			headerBtnTV.setTextColor(getResources().getColor(
					R.color.nq_color_purple));
			headerBtnTV.setText(getString(R.string.label_close));
			// Days since the stored account-protection start time, computed by AntivirusHelper.
			int protectedDays = AntivirusHelper.getDaysSince(this,
					GeneralPref.account_protection_on_time);
			String protectedTime = getString(
					R.string.account_protection_header_on_nodata, protectedDays);

			// With items the tips use the longer text that adds a count. Example: 5 days and an
			// adapter with 3 items formats 5 and 3; with no items only the days are used.
			if (itemCount > 0) {
				int protectedCount = listView.getCount();
				protectedTime = getString(R.string.account_protection_header_on,
						protectedDays, protectedCount);
			}
			tipsTV.setText(Html.fromHtml(protectedTime));
		} else {
			// header
			headerV.setBackgroundResource(R.drawable.button_purple_green_sel);
			ic.setImageResource(R.drawable.icon_status_off);
			statusTV.setText(R.string.protection_off);
			tipsTV.setText(R.string.account_protection_header_off);
			headerBtnTV.setTextColor(getResources().getColor(
					R.color.nq_color_white));
			headerBtnTV.setText(getString(R.string.label_start));
		}

		LogUtil.log(LogEvents.ACCOUNT_PROTECTION_STATE, this.enabled ? "1" : "0");
	}

	/**
	 * Without items only the empty view's title changes with the flag. With items, turning off
	 * disables the ListView, greys its background and puts the item count in the title.
	 */
	private void updateListState() {
		if (itemCount < 1) {
			TextView titleTV = (TextView) findViewById(R.id.protection_list_content_none_title);
			if (this.enabled) {
				titleTV.setText(R.string.account_protection_list_nodata_on);
			} else {
				titleTV.setText(R.string.account_protection_list_nodata_off);
			}
		} else {
			TextView titleTV = (TextView) findViewById(R.id.protection_list_content_title);
			if (this.enabled) {
				titleTV.setText(R.string.account_protection_list_on);
				listView.setEnabled(true);
				listView.setClickable(true);
				listView.setBackgroundColor(getResources().getColor(
						R.color.nq_color_white));
			} else {
				int count = listView.getCount();
				titleTV.setText(Html.fromHtml(getString(
						R.string.account_protection_list_off, count)));
				listView.setEnabled(false);
				listView.setClickable(false);
				listView.setBackgroundColor(getResources().getColor(
						R.color.gray13));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * requestWindowFeature must come before setContentView, or Android throws when the title is
	 * removed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.protection_account);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.account_protection_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * With no adapter a tap does nothing. Otherwise it opens ApkInfoActivity with the item's
	 * version name under "package_name" and its title under "apk_name".
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			ProtectionItem item = adapter.getProtectionItem(position);
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", item.getVersionName());
			intent.putExtra("apk_name", item.getTitle());
			startActivity(intent);
		}
	}

	/**
	 * Reloads on every resume, so a change made on another screen shows up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadContent();
	}
}
