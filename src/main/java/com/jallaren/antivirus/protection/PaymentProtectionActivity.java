/*
 * Shows the payment protection screen. Its app list from AppListManager.getFAppList is split by
 * AppListManager.isCode210 on each item's summary into a pirate list and an official list. Each
 * list is shown only when it has items, and the divider between them only when both do. Switching
 * on requires membership, and non-members get a dialog that leads to the membership page. A toggle
 * sends command 2 to MainService, keeping blocking on while account protection is on. The header,
 * subscribe button and list state are then redrawn from the flag and the two counts.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.JallarenConst;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentProtectionActivity extends BaseActivity implements
		OnItemClickListener {
	/**
	 * Unlike account protection, this defaults to off both here and when the preference is unset.
	 */
	boolean enabled = false;

	/**
	 * Sizes of the two lists from the last load; both are 0 when the app list is null or empty.
	 */
	private int pirateCount = 0;
	private int officialCount = 0;

	private ListView officialListView;
	private ListView pirateListView;
	/**
	 * Each adapter is set only when its list has items; its ListView gets this activity as click
	 * listener only then.
	 */
	private ProtectionListAdapter officialAdapter;
	private ProtectionListAdapter pirateAdapter;

	/**
	 * Runs on every resume and reads the saved flag again before rebuilding both lists.
	 */
	private void checkPayment() {
		enabled = PrefsManager
				.getInstance(getApplicationContext()).settingPrefs
				.getBoolean(ProtectionPref.financial_security_protection, false);
		// initPaymentProtectionTime is called here on each load while the saved flag is on, and
		// again in toggle before switching on.
		if (enabled) {
			AntivirusHelper.initPaymentProtectionTime(this);
		}

		officialListView = (ListView) findViewById(R.id.payment_protection_list_offical);
		pirateListView = (ListView) findViewById(R.id.payment_protection_list_pirate);

		findViewById(R.id.protection_list_header_onoff).setOnClickListener(
				headerClickListener);
		findViewById(R.id.payment_protection_list_howtouse).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PaymentProtectionActivity.this,
								PaymentSkillsActivity.class);
						startActivity(intent);
					}
				});

		ScrollView contentSV = (ScrollView) findViewById(R.id.payment_protection_list_content_sv);
		View listNodataV = findViewById(R.id.payment_protection_list_content_none);

		List<ProtectionItem> list = AppListManager.getFAppList(this);
		if (list == null || list.size() <= 0) {
			contentSV.setVisibility(View.GONE);
			listNodataV.setVisibility(View.VISIBLE);

			pirateCount = 0;
			officialCount = 0;
		} else {
			List<ProtectionItem> pirateList = new ArrayList<ProtectionItem>();
			List<ProtectionItem> officialList = new ArrayList<ProtectionItem>();
			// Example: five items of which two pass isCode210 give pirateCount 2 and officialCount
			// 3.
			for (ProtectionItem item : list) {
				if (AppListManager.isCode210(item.getSummary())) {
					pirateList.add(item);
				} else {
					officialList.add(item);
				}
			}

			pirateCount = pirateList.size();
			officialCount = officialList.size();
			View pirateTitleV = findViewById(R.id.payment_protection_list_pirate_title_ll);
			View pirateListDivV = findViewById(R.id.payment_protection_divider_pirate_title_list);
			if (pirateCount > 0) {
				pirateTitleV.setVisibility(View.VISIBLE);
				pirateListDivV.setVisibility(View.VISIBLE);
				pirateListView.setVisibility(View.VISIBLE);

				pirateAdapter = new ProtectionListAdapter(this, pirateList);
				pirateAdapter.setMode(2);
				pirateListView.setAdapter(pirateAdapter);
				// This activity handles clicks for both lists; onItemClick tells them apart by the
				// parent view.
				pirateListView.setOnItemClickListener(this);

				AntivirusHelper.setListViewHeightToContent(pirateListView);
			} else {
				pirateTitleV.setVisibility(View.GONE);
				pirateListDivV.setVisibility(View.GONE);
				pirateListView.setVisibility(View.GONE);
			}

			View officialTitleV = findViewById(R.id.payment_protection_list_offical_title_ll);
			View officialListDivV = findViewById(R.id.payment_protection_divider_offical_title_list);
			if (officialCount > 0) {
				officialTitleV.setVisibility(View.VISIBLE);
				officialListDivV.setVisibility(View.VISIBLE);
				officialListView.setVisibility(View.VISIBLE);

				officialAdapter = new ProtectionListAdapter(this, officialList);
				officialAdapter.setMode(2);
				officialListView.setAdapter(officialAdapter);
				officialListView.setOnItemClickListener(this);

				AntivirusHelper.setListViewHeightToContent(officialListView);
			} else {
				officialTitleV.setVisibility(View.GONE);
				officialListDivV.setVisibility(View.GONE);
				officialListView.setVisibility(View.GONE);

			}

			View divider = findViewById(R.id.payment_protection_divider_pirate_offical);
			// The divider is shown only when both lists are visible, so a single list has no
			// separator.
			if (pirateCount > 0 && officialCount > 0) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}

			contentSV.setVisibility(View.VISIBLE);
			listNodataV.setVisibility(View.GONE);
		}

		LogUtil.log(LogEvents.PAYMENT_PROTECTION_COUNT, String.valueOf(0),
				String.valueOf(0));
		ActivityHolder.showMessage(this, LogEvents.PAYMENT_PROTECTION_COUNT,
				String.valueOf(0), String.valueOf(0));

		// Runs after the counts are set, because updateButtons and the views it redraws branch on
		// them.
		updateButtons();
	}

	/**
	 * Switching on by a non-member shows the guide dialog and returns, so the flag, the service
	 * and the saved preference stay unchanged. Switching off has no membership check.
	 */
	final void toggle() {
		if (!enabled) {
			AntivirusHelper.initPaymentProtectionTime(this);

			if (!MembershipUtil.isMember(this)) {
				showGuideDialog();
				return;
			}
		}

		enabled = !enabled;

		PreferenceStore settingPrefs = PrefsManager.getInstance(getApplicationContext()).settingPrefs;
		// Reads the account protection flag so that switching payment protection off does not stop
		// blocking that account protection still needs.
		boolean isEpp = settingPrefs.getBoolean(ProtectionPref.account_protection);
		Intent localIntent = MainService.createCommandIntent(this, 2);
		// blocking stays on while account protection is still enabled
		localIntent.putExtra("BlockCommand", ((this.enabled) || (isEpp)) ? 1 : 2);
		startService(localIntent);
		// Saved after the service is started; checkPayment reads it back on the next resume.
		settingPrefs.put(ProtectionPref.financial_security_protection, this.enabled);

		updateButtons();
	}

	/**
	 * View detail opens the membership page, while Cancel and a back-press only dismiss the
	 * dialog; in each case the flag stays off.
	 */
	private void showGuideDialog() {
		AlertDialog.Builder alertDialog = DialogUtil.createBuilder(this);
		alertDialog
				.setTitle(this.getString(R.string.title_warm_reminder));
		alertDialog
				.setMessage(
						getString(R.string.setting_financial_security_protection_guidetomember_desc));

		alertDialog.setPositiveButton(getString(R.string.label_view_detail),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						gotoMembership(JallarenConst.RETAIL_MEMBERSHIP_URL);
					}
				});

		alertDialog.setNegativeButton(getString(R.string.label_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/** Opens the membership page in the browser, in the user's language and with the client's query. */
	private void gotoMembership(String url) {
		// The parameters are appended directly after the given URL, so it must already end where a
		// query can follow. The language is chosen by VirusNotifier.isEnabled(), followed by the
		// two query strings built by AntivirusHelper, joined with "&".
		url += (VirusNotifier.isEnabled() ? "l=zh_cn" : "l=en_us") + "&"
				+ AntivirusHelper.buildQueryString(this) + "&" + AntivirusHelper.buildUserInfoQuery(this);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private OnClickListener headerClickListener = new OnClickListener() {
		public void onClick(View v) {
			toggle();
		}
	};

	/**
	 * Opens the same membership page as the guide dialog, without the dialog.
	 */
	private OnClickListener subscribeClickListener = new OnClickListener() {
		public void onClick(View v) {
			gotoMembership(JallarenConst.RETAIL_MEMBERSHIP_URL);
		}
	};

	/**
	 * Shows the subscribe button, redraws the header and updates the list state only when at least
	 * one list has items.
	 */
	private void updateButtons() {
		boolean isMember = MembershipUtil.isMember(this);

		// subscribe button
		Button subscribeBT = (Button) findViewById(R.id.payment_protection_list_subscribe);
		// Example: a non-member always sees the button; a member sees it only when
		// isUserTypeMember is true.
		if (!isMember || MembershipUtil.isUserTypeMember(this)) {
			subscribeBT.setOnClickListener(subscribeClickListener);
			subscribeBT.setVisibility(View.VISIBLE);
		} else {
			subscribeBT.setVisibility(View.GONE);
		}

		updateHeader();

		if (pirateCount > 0 || officialCount > 0) {
			updateListState();
		}
	}

	/**
	 * Redraws the header for the flag and records the state, with the user type from
	 * MembershipUtil, through both LogEvents.record and LogUtil.log.
	 */
	private void updateHeader() {
		View headerV = findViewById(R.id.protection_list_header);
		ImageView headerIV = (ImageView) findViewById(R.id.protection_list_header_icon);
		View headerTV = findViewById(R.id.protection_list_header_onoff);
		TextView headerBtnTV = (TextView) findViewById(R.id.protection_list_header_onoff_tv);
		TextView statusTV = (TextView) findViewById(R.id.protection_list_header_line1_tv);
		TextView tipsTV = (TextView) findViewById(R.id.protection_list_header_line2_tv);

		if (enabled) {
			// header
			headerV.setBackgroundResource(R.drawable.member_function_color_bg);
			headerIV.setImageResource(R.drawable.icon_status_on_member);
			headerTV.setBackgroundResource(R.drawable.button_white_circle_sel);
			headerBtnTV.setText(getString(R.string.label_close));
			headerBtnTV.setTextColor(getResources().getColor(
					R.color.nq_color_purple));

			statusTV.setText(R.string.protection_on);
			int protectedDays = AntivirusHelper.getDaysSince(this, GeneralPref.payment_protection_on_time);

			// The count in the text is the official list's item count only. Example: 2 pirate and
			// 3 official items give 3.
			if (pirateCount > 0 || officialCount > 0) {
				int protectedCount = officialListView.getCount();
				tipsTV.setText(Html.fromHtml(getString(
						R.string.payment_protection_header_on, protectedDays,
						protectedCount)));
			} else {
				tipsTV.setText(Html.fromHtml(getString(
						R.string.payment_protection_header_on_nodata,
						protectedDays)));
			}

			LogEvents.record(LogEvents.PAYMENT_PROTECTION_STATE, String.valueOf(MembershipUtil
					.getUserType(getApplicationContext())), "1");
			LogUtil.log(LogEvents.PAYMENT_PROTECTION_STATE,
					String.valueOf(MembershipUtil
							.getUserType(getApplicationContext())), "1");
		} else {
			// header
			headerV.setBackgroundResource(R.drawable.member_function_grey_bg);
			headerIV.setImageResource(R.drawable.icon_status_off);
			headerTV.setBackgroundResource(R.drawable.button_yellow_circle_sel);
			headerBtnTV.setText(getString(R.string.label_start));
			headerBtnTV.setTextColor(getResources().getColor(R.color.black));
			statusTV.setText(R.string.protection_off);
			// Off text also depends on whether either list has items.
			if (pirateCount > 0 || officialCount > 0) {
				tipsTV.setText(R.string.payment_protection_header_off);
			} else {
				tipsTV.setText(R.string.payment_protection_header_off_nodata);
			}

			LogEvents.record(LogEvents.PAYMENT_PROTECTION_STATE, String.valueOf(MembershipUtil
					.getUserType(getApplicationContext())), "0");
			LogUtil.log(LogEvents.PAYMENT_PROTECTION_STATE,
					String.valueOf(MembershipUtil
							.getUserType(getApplicationContext())), "0");
		}
	}

	/**
	 * Clickability of the scroll view and both lists follows the flag. Turning off greys the
	 * background and puts the official count in the official title, so 3 official items format 3.
	 */
	private void updateListState() {
		ScrollView contentSV = (ScrollView) findViewById(R.id.payment_protection_list_content_sv);
		contentSV.setClickable(this.enabled);
		contentSV.setFocusable(this.enabled);
		contentSV.setEnabled(this.enabled);

		officialListView.setEnabled(this.enabled);
		officialListView.setClickable(this.enabled);
		pirateListView.setEnabled(this.enabled);
		pirateListView.setClickable(this.enabled);

		TextView officialTV = (TextView) findViewById(R.id.payment_protection_list_offical_title);
		if (this.enabled) {
			officialTV.setText(R.string.account_protection_list_on);
			contentSV.setBackgroundColor(getResources().getColor(
					R.color.nq_color_white));
		} else {
			contentSV.setBackgroundColor(getResources().getColor(
					R.color.gray13));

			officialTV.setText(Html.fromHtml(getString(
					R.string.payment_protection_list_off, officialCount)));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.protection_payment);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.payment_protection_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any click not from the pirate list is taken as the official list's; only these two lists
	 * register this listener, and each does so only when its adapter is set.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		ProtectionItem item = null;
		if (parent == pirateListView) {
			item = pirateAdapter.getProtectionItem(position);
		} else {
			item = officialAdapter.getProtectionItem(position);
		}

		Intent intent = new Intent();
		intent.setClass(this, ApkInfoActivity.class);
		intent.putExtra("package_name", item.getVersionName());
		intent.putExtra("apk_name", item.getTitle());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPayment();
	}
}
