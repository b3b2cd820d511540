/*
 * Settings screen for mobile traffic monitoring that mirrors values between two stores.
 * preferenceStore is PrefsManager's defaultPrefs, from which new widget values are read.
 * settingStore is its trafficPrefs, whose TrafficAdjustPref keys hold the limits and flags.
 * onCreate picks a preference layout by root status and Chinese locale, looks up the widgets,
 * fills summaries from settingStore and applies enabled states. While resumed,
 * onSharedPreferenceChanged copies each changed widget value into settingStore, updates summaries,
 * enabled states, notifications or schedules, and sends MainService command 10. onCreateDialog
 * builds the threshold, monthly limit, used flow and bar transparency dialogs, wiring them to
 * helper listener classes.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.Flags;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

public class TrafficSetting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, PopupWindow.OnDismissListener {
	/**
	 * Plain-click preferences whose summaries show MiB values; onCreate gives each its listener
	 * objects.
	 */
	Preference thresholdPreference, monthlyLimitPreference,
			usedFlowPreference;
	/**
	 * brokenNetworkPreference is looked up only when rooted, and querycodePreference,
	 * adjustAutoCtrlPreference and adjustIntervalPreference only when isChinese; otherwise they
	 * stay null, so each use is guarded by the same flag.
	 */
	private Preference querycodePreference;
	private CheckBoxPreference alertSwitchPreference,
			brokenNetworkPreference, flowBarPreference, alert2Preference,
			statusBarPreference;
	private ListPreference newMonthStartPreference, adjustIntervalPreference,
			adjustAutoCtrlPreference;
	/**
	 * Fixed in onCreate from root detection and device locale; they choose the preference XML and
	 * which optional widgets exist.
	 */
	private boolean rootPower, isChinese, statusBarEnabled;
	/**
	 * alertEnabled mirrors MeterPref.meter_traffic_alert and must be assigned before
	 * applyEnabledState, because updateThresholdEnabled and updateAdjustEnabled read this field
	 * rather than a parameter.
	 */
	boolean alertEnabled, refreshing;
	ImageView moreButton;
	/**
	 * Labels for the menu-key popup, set in onCreate to one feedback entry.
	 */
	String[] menuItems;
	/**
	 * PrefsManager's defaultPrefs: onSharedPreferenceChanged reads new widget values from it, and
	 * the refresh methods write list values back into it so the lists show the stored choice.
	 */
	private PreferenceStore preferenceStore;
	/**
	 * PrefsManager's trafficPrefs, holding the TrafficAdjustPref values; nulled in onDestroy.
	 */
	com.jallaren.antivirus.settings.PreferenceStore settingStore;
	/**
	 * Created in the constructor and passed to PopupHelper.showListPopup as the popup's item
	 * listener.
	 */
	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Reads traffic_limit in bytes from trafficPrefs without needing an activity instance; when
	 * unset it returns 30 * 1024 * 1024 = 31457280. A stored 0 is returned unchanged and is shown
	 * on this screen as no limit.
	 */
	public static long getTrafficLimit(Context context) {
		// default 30M
		return com.jallaren.antivirus.settings.PrefsManager
				.getInstance(context).trafficPrefs.getLong(
						com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
						30 * 1024 * 1024);
	}

	public TrafficSetting() {
		itemClickListener = new ListItemClickListener(this);
	}

	/**
	 * Sends MainService the command intent with code 10; called at the end of every handled
	 * preference change.
	 */
	final void restartMainService() {
		Intent intent = MainService.createCommandIntent(this, 10);
		startService(intent);
	}

	/**
	 * Mobile usage is uplink plus downlink bytes, e.g. 1048576 + 2097152 = 3145728; the
	 * notification gets that total with -1 for its other two arguments, then command 10 goes to
	 * MainService.
	 */
	final void notifyTrafficUsage(MonthTotalStats usage) {
		long used = usage.uplinkMobileSize;
		used += usage.downlinkMobileSize;
		com.jallaren.antivirus.notification.TrafficNotifier
				.updateTrafficNotification(this, used, -1, -1);
		startService(MainService.createCommandIntent(this, 10));
	}

	/**
	 * Enables or disables every traffic widget together with the master switch. With enabled true
	 * and a limit of 0, alert2Preference and thresholdPreference stay disabled. Root-only and
	 * Chinese-only widgets are touched only when they exist.
	 */
	final void applyEnabledState(boolean enabled) {
		long limit = settingStore.getLong(
				com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
				30 * 1024 * 1024);
		if (enabled && limit == 0)
			alert2Preference.setEnabled(false);
		else
			alert2Preference.setEnabled(enabled);
		if (enabled && limit == 0)
			thresholdPreference.setEnabled(false);
		else
			thresholdPreference.setEnabled(enabled);
		monthlyLimitPreference.setEnabled(enabled);
		usedFlowPreference.setEnabled(enabled);
		newMonthStartPreference.setEnabled(enabled);
		if (rootPower) {
			brokenNetworkPreference.setEnabled(enabled);
		}
		flowBarPreference.setEnabled(enabled);
		if (isChinese) {
			querycodePreference.setEnabled(enabled);
			adjustAutoCtrlPreference.setEnabled(enabled);
			adjustIntervalPreference.setEnabled(enabled);
		}
		// Runs after the blanket setEnabled calls so these finer rules override them; when
		// disabled, the blanket false stands.
		if (enabled) {
			updateThresholdEnabled();
			updateAdjustEnabled();
		}
	}

	/**
	 * The threshold is editable only when over_notify is on (default true); with alertEnabled true
	 * and a limit of 0 it is forced off regardless.
	 */
	private void updateThresholdEnabled() {
		boolean overNotify = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.over_notify,
						true);
		long limit = settingStore
				.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
						(long) 30 * 1024 * 1024);
		if (alertEnabled && limit == 0) {
			thresholdPreference.setEnabled(false);
		} else {
			thresholdPreference.setEnabled(overNotify);
		}
	}

	/**
	 * Pushes stored values from settingStore into widgets and summaries; called once from
	 * onCreate. Byte values show as whole MiB through two integer divisions, so 5767168 bytes (5.5
	 * MiB) shows as 5.
	 */
	private void refreshAllValues() {
		float alpha = settingStore
				.getFloat(com.jallaren.antivirus.settings.TrafficAdjustPref.bar_alpha,
						0.8f);

		alpha *= 100;
		int progress = Math.abs((int) alpha - 100);
		boolean isShow = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.show_bar,
						false);
		flowBarPreference.setChecked(isShow);
		final boolean broken = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.over_protection,
						false);
		// Only rooted devices have the broken-network checkbox.
		if (rootPower)
			brokenNetworkPreference.setChecked(broken);
		boolean overNotify = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.over_notify,
						true);
		alert2Preference.setChecked(overNotify);
		long threshold = settingStore
				.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_notify_threshold,
						(long) 5 * 1024 * 1024);
		long mbThreshold = threshold / 1024 / 1024;
		thresholdPreference.setSummary(getString(
				R.string.meter_traffic_threshold_summary,
				Long.valueOf(mbThreshold)));
		refreshAdjustInterval();
		long limit = settingStore
				.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
						(long) 30 * 1024 * 1024);
		limit = limit / 1024 / 1024;
		// A stored limit of 0 reads as no limit; otherwise e.g. 31457280 bytes shows as 30M.
		if (limit == 0) {
			monthlyLimitPreference
					.setSummary(getString(R.string.traffic_no_limit));
		} else {
			monthlyLimitPreference.setSummary(Long.toString(limit) + "M");
		}
		MonthTotalStats usage = AntivirusHelper.getTrafficUsage(this);
		long used = usage.uplinkMobileSize;
		used += usage.downlinkMobileSize;
		// Used bytes become MiB as a double; values under 1e-11 print as 0M, others with two
		// decimals in the default locale, e.g. 1572864 bytes gives 1.50M.
		double inM = ((double) used) / (1024 * 1024);
		if (inM < 0.00000000001) {
			usedFlowPreference.setSummary(String.valueOf(0) + "M");
		} else {
			usedFlowPreference.setSummary(String.format("%.2f", inM)
					+ "M");
		}
		// monthly limit list
		int day = settingStore.getInt(
				com.jallaren.antivirus.settings.TrafficAdjustPref.balance_day, 1);
		if (1 == day && day == 0) {
			newMonthStartPreference
					.setSummary(getString(R.string.meter_traffic_new_month_start_summary));
			newMonthStartPreference.setValue("1");
			preferenceStore
					.putString(com.jallaren.antivirus.settings.MeterPref.meter_traffic_new_month_start_list,
							String.valueOf("1"));
		} else {
			// Shows the stored balance_day (default 1) in the tip text and copies it into the list
			// value and, as a string, into preferenceStore.
			newMonthStartPreference.setSummary(getString(
					R.string.meter_traffic_new_month_start_tip,
					String.valueOf(day)));
			newMonthStartPreference.setValue(String.valueOf(day));
			preferenceStore
					.putString(com.jallaren.antivirus.settings.MeterPref.meter_traffic_new_month_start_list,
							String.valueOf(day));
		}

		// The master checkbox comes from switch_on in settingStore, the status-bar one from
		// status_bar in preferenceStore; statusBarEnabled keeps the latter for the master-switch
		// handler.
		boolean switchOn = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.switch_on,
						true);
		alertSwitchPreference.setChecked(switchOn);
		statusBarEnabled = preferenceStore
				.getBoolean(com.jallaren.antivirus.settings.MeterPref.status_bar, false);
		statusBarPreference.setChecked(statusBarEnabled);
		boolean auto = settingStore
				.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.auto_adjust_traffic,
						false);
		// Chinese builds also sync the auto/manual list from auto_adjust_traffic, writing "1" or
		// "0" into preferenceStore; manual also stores interval 0 in settingStore.
		if (isChinese) {
			// "traffic_adjust_auto_ctrl"
			if (auto) {
				adjustAutoCtrlPreference
						.setSummary(getString(R.string.meter_traffic_onekey));
				adjustAutoCtrlPreference.setValue("1");
				preferenceStore
						.putString(com.jallaren.antivirus.settings.MeterPref.traffic_adjust_auto_ctrl,
								"1");
			} else {
				adjustAutoCtrlPreference
						.setSummary(getString(R.string.meter_traffic_manual));
				adjustAutoCtrlPreference.setValue("0");
				preferenceStore
						.putString(com.jallaren.antivirus.settings.MeterPref.traffic_adjust_auto_ctrl,
								"0");
				settingStore
						.putInt(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_adjust_interval,
								0);
			}
		}
		// Also refreshes the limit and query-code summaries, the same refresh onResume runs.
		refreshAutoAdjustSummary();
	}

	/**
	 * Refreshes the limit summary and, on Chinese builds, the query-code summary and the
	 * auto/manual list, writing the list value back to preferenceStore. Unlike refreshAllValues it
	 * leaves the stored interval untouched.
	 */
	private void refreshAutoAdjustSummary() {
		long limit = settingStore
				.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
						(long) 30 * 1024 * 1024) / 1024 / 1024;
		if (limit == 0) {
			monthlyLimitPreference
					.setSummary(getString(R.string.traffic_no_limit));
		} else {
			monthlyLimitPreference.setSummary(Long.toString(limit) + "M");
		}
		String content;
		if (isChinese) {
			content = settingStore
					.getString(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_adjust_content_set_by_user);
			// Null is checked before trim, and trim makes whitespace-only content count as unset.
			if (content == null || content.trim().length() == 0) {
				querycodePreference
						.setSummary(getString(R.string.label_unset));
			} else {
				querycodePreference.setSummary(content);
			}
			boolean auto = settingStore
					.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.auto_adjust_traffic,
							false);
			if (auto) {
				adjustAutoCtrlPreference
						.setSummary(getString(R.string.meter_traffic_onekey));
				preferenceStore
						.putString(com.jallaren.antivirus.settings.MeterPref.traffic_adjust_auto_ctrl,
								"1");
				adjustAutoCtrlPreference.setValue("1");
			} else {
				adjustAutoCtrlPreference
						.setSummary(getString(R.string.meter_traffic_manual));
				adjustAutoCtrlPreference.setValue("0");
				preferenceStore
						.putString(com.jallaren.antivirus.settings.MeterPref.traffic_adjust_auto_ctrl,
								"0");
			}
		}
	}

	/**
	 * Acts only on Chinese builds with the master switch on: the interval and query-code widgets
	 * follow auto_adjust_traffic, so manual mode disables both.
	 */
	private void updateAdjustEnabled() {
		if (isChinese && alertEnabled) {
			boolean auto = settingStore
					.getBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.auto_adjust_traffic,
							false);
			refreshAdjustInterval();
			adjustIntervalPreference.setEnabled(auto);
			querycodePreference.setEnabled(auto);
		}
	}

	/**
	 * Maps the stored interval to a summary: 1 and 7 have their own labels, while 0 and any other
	 * value read as never. The number is also written back as the list value and into
	 * preferenceStore, e.g. 7 becomes "7".
	 */
	private void refreshAdjustInterval() {
		int interval = settingStore
				.getInt(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_adjust_interval,
						0);
		if (isChinese) {
			if (interval == 1) {
				adjustIntervalPreference.setSummary(getString(R.string.meter_1day));
			} else if (interval == 7) {
				adjustIntervalPreference.setSummary(getString(R.string.meter_7day));
			} else if (interval == 0) {
				adjustIntervalPreference.setSummary(getString(R.string.meter_never));
			} else {
				adjustIntervalPreference.setSummary(getString(R.string.meter_never));
			}
			adjustIntervalPreference.setValue(String.valueOf(interval));
			preferenceStore
					.putString(com.jallaren.antivirus.settings.MeterPref.meter_traffic_adjust_auto,
							String.valueOf(interval));
		}
	}

	/**
	 * Setup order matters: the store name before inflation, inflation before findPreference, and
	 * value filling before enabled states.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_DarkText);
		// Set before addPreferencesFromResource so the inflated preferences persist to the shared
		// preferences named default.
		getPreferenceManager().setSharedPreferencesName("default");
		settingStore = com.jallaren.antivirus.settings.PrefsManager
				.getInstance(this).trafficPrefs;
		// Root status and Chinese locale select one of four preference XML files; the optional
		// widget lookups below follow the same two flags.
		rootPower = CloudUploadManager.isRooted();
		isChinese = com.jallaren.util.DeviceInfo.isChinese();
		if (rootPower) {
			if (isChinese) {
				addPreferencesFromResource(R.xml.net_setting_preferences_rootpower_true);
			} else {
				addPreferencesFromResource(R.xml.net_setting_preferences_rootpower_true_en);
			}
		} else {
			if (isChinese) {
				addPreferencesFromResource(R.xml.net_setting_preferences_rootpower_false);
			} else {
				addPreferencesFromResource(R.xml.net_setting_preferences_rootpower_false_en);
			}
		}
		// Custom layout with its own title bar; R.id.activity_name holds the screen title.
		setContentView(R.layout.preference_setting_common);
		TextView tiTextView = (TextView) findViewById(R.id.activity_name);
		tiTextView.setText(R.string.tital_traffic_manager);
		tiTextView.setTextColor(Color.WHITE);
		preferenceStore = com.jallaren.antivirus.settings.PrefsManager
				.getInstance(this).defaultPrefs;
		// A cache color hint of 0 is transparent, keeping the platform's scrolling cache from
		// drawing a dark background over the white list.
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(Color.WHITE);
		alertSwitchPreference = (CheckBoxPreference) findPreference("meter_traffic_alert");
		statusBarPreference = (CheckBoxPreference) findPreference("meter_traffic_status_bar");
		if (rootPower) {
			brokenNetworkPreference = (CheckBoxPreference) findPreference("meter_Broken_network_protection");
		}
		if (isChinese) {
			adjustAutoCtrlPreference = (ListPreference) findPreference("traffic_adjust_auto_ctrl");
			adjustIntervalPreference = (ListPreference) findPreference("meter_traffic_adjust_auto");
		}
		flowBarPreference = (CheckBoxPreference) findPreference("meter_traffic_flow_bar_switch");
		alert2Preference = (CheckBoxPreference) findPreference("meter_traffic_alert2");
		newMonthStartPreference = (ListPreference) findPreference("meter_traffic_new_month_start_list");
		// The threshold preference gets both a change validator and a click listener, each built
		// with this activity.
		thresholdPreference = (Preference) findPreference("meter_traffic_threshold");
		thresholdPreference
				.setOnPreferenceChangeListener(new TrafficThresholdValidator(this));
		thresholdPreference = (Preference) findPreference("meter_traffic_threshold");
		thresholdPreference
				.setOnPreferenceClickListener(new ThresholdPreferenceClickListener(
						this));
		monthlyLimitPreference = (Preference) findPreference("meter_traffic_monthly_flow_limit");
		monthlyLimitPreference
				.setOnPreferenceClickListener(new MonthFlowLimitPreferenceClickListener(
						this));
		usedFlowPreference = (Preference) findPreference("meter_traffic_used_flow");
		usedFlowPreference
				.setOnPreferenceClickListener(new AlreadyUseFlowPreferenceClickListener(
						this));
		if (isChinese) {
			querycodePreference = (Preference) findPreference("traffic_setting_querycode");
			querycodePreference
					.setOnPreferenceClickListener(new TrafficAdjustPreferenceClickListener(
							this));
		}
		// Values are filled before alertEnabled is read; the enabled-state pass that follows needs
		// alertEnabled already set.
		refreshing = false;
		refreshAllValues();

		// The master switch state from preferenceStore, default true when unset.
		alertEnabled = preferenceStore
				.getBoolean(com.jallaren.antivirus.settings.MeterPref.meter_traffic_alert,
						true);
		applyEnabledState(alertEnabled);
		updateAdjustEnabled();

		menuItems = new String[] { getString(R.string.label_advice_feedback) };

		// The action bar's more button is made visible and given a MenuClickListener.
		moreButton = ((ImageView) findViewById(R.id.actionbar_more));
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new MenuClickListener(this));
	}

	/**
	 * Builds dialogs keyed by string resource ids; each one prefills its editor from settingStore
	 * and hands its buttons and cancel to helper listener classes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.string.meter_traffic_threshold_title:
			View alertDialogArea = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_threshold, null);
			EditText thresholdEdit = (EditText) alertDialogArea
					.findViewById(R.id.threshold_edit);
			long threshold = settingStore
					.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_notify_threshold,
							5 * 1024 * 1024);
			// Bytes to whole MiB with truncation: the default 5242880 gives 5.
			threshold = threshold / 1024 / 1024;
			int iThreshold = (int) threshold;
			thresholdEdit.setText(Integer.toString((int) iThreshold));
			// Places the cursor after the prefilled text.
			thresholdEdit.setSelection(thresholdEdit.getText().toString()
					.length());

			dialog = DialogUtil.createBuilder(this)
				.setView(alertDialogArea)
				.setPositiveButton(R.string.label_ok, new ThresholdConfirmClickListener(this, alertDialogArea))
				.setNegativeButton(R.string.label_cancel, new ThresholdDismissClickListener(this))
				.setOnCancelListener(new ThresholdCancelListener(this))
				.create();
			break;

		case R.string.meter_traffic_month_flow_limit:
			View flowLimitDialogArea = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_flowlimit, null);
		
			final EditText flowEdit = (EditText) flowLimitDialogArea
					.findViewById(R.id.flow_edit);
			TextView normMsgView = (TextView) flowLimitDialogArea
					.findViewById(R.id.norm_view);
			normMsgView.setText(R.string.meter_traffic_month_limit_short);
			long limit = settingStore
					.getLong(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_limit,
							(long) 30 * 1024 * 1024);
			// The limit is shown in whole MiB, so the default 31457280 bytes prefills 30.
			limit = limit / 1024 / 1024;
			flowEdit.setText(Long.toString(limit));
			flowEdit.setSelection(flowEdit.getText().toString().length());
			dialog = DialogUtil.createBuilder(this)
					.setView(flowLimitDialogArea)
					.setPositiveButton(R.string.label_ok, new TrafficLimitClickListener(this, flowEdit))
					.setNegativeButton(R.string.label_cancel, new MonthFlowLimitConfirmListener(this))
					.setOnCancelListener(new MonthFlowLimitCancelListener(this)).create();
			break;
		// Reuses the flow-limit layout: the hint is hidden and the label gets a 10 px top margin.
		case R.string.meter_already_use_flow:
			View useFlowDialogArea = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_flowlimit, null);
			final EditText flowEdit2 = (EditText) useFlowDialogArea
					.findViewById(R.id.flow_edit);
			TextView hintMsgView = (TextView) useFlowDialogArea
					.findViewById(R.id.traffic_adjust_0_hint);
			hintMsgView.setVisibility(View.GONE);
			TextView normMsgView2 = (TextView) useFlowDialogArea
					.findViewById(R.id.norm_view);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normMsgView2
					.getLayoutParams();
			layoutParams.topMargin = 10;
			normMsgView2.setLayoutParams(layoutParams);
			normMsgView2.setText(R.string.traffic_adjust_used);
			MonthTotalStats usage = AntivirusHelper.getTrafficUsage(this);
			long used = usage.uplinkMobileSize + usage.downlinkMobileSize;
			double inM = (double) used / (1024 * 1024);
			// Prefills current usage in MiB, or 0 when near zero; Locale.US keeps the separator a
			// dot, so 1572864 bytes becomes 1.50.
			flowEdit2.setText(inM < 0.00000000001 ? String.valueOf(0) : String
					.format(java.util.Locale.US, "%.2f", inM));
			// number input with decimals
			flowEdit2.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
					| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
			flowEdit2.setSelection(flowEdit2.getText().toString().length());
			dialog = DialogUtil.createBuilder(this)
					.setView(useFlowDialogArea)
					.setPositiveButton(R.string.label_ok, new FlowAdjustClickListener(this, flowEdit2))
					.setNegativeButton(R.string.label_cancel, new FlowDismissClickListener(this))
					.setOnCancelListener(new FlowCancelListener(this)).create();
			break;
		case R.string.meter_traffic_flow_bar_transparency:
			View flowBarDialogArea = LayoutInflater.from(this).inflate(
					R.layout.rainbow_seekbar, null);
			int progress;
			final SeekBar seekbar = (SeekBar) flowBarDialogArea
					.findViewById(R.id.raninbow_seek);
			final TextView textView = (TextView) flowBarDialogArea
					.findViewById(R.id.edit_rainbow_progress);
			float alpha = settingStore.getFloat(
					com.jallaren.antivirus.settings.TrafficAdjustPref.bar_alpha,
					0.8f);
			// The seek bar shows 100 minus the alpha percent: stored alpha 0.8 gives |80 - 100| =
			// 20, and the label reads the prefix, a space, then 20%. TransparencySeekBarListener
			// receives the label.
			progress = Math.abs(((int) (alpha * 100) - 100));
			seekbar.setProgress(progress);
			textView.setText(getString(R.string.meter_traffic_flow_bar_transparency_equal_to) + " " + Integer.toString(progress) + "%");
			seekbar.setOnSeekBarChangeListener(new TransparencySeekBarListener(this, textView));
			dialog = DialogUtil.createBuilder(this)
					.setView(flowBarDialogArea)
					.setPositiveButton(R.string.label_ok, new TransparencyConfirmListener(this, seekbar))
					.setNegativeButton(R.string.label_cancel, new TransparencyDismissListener(this))
					.setOnCancelListener(new TransparencyCancelListener(this)).create();
			break;
		default:
			// Other ids use the platform default.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Returns true without adding items; the menu key shows a popup through onKeyDown instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Clears widget and store references after the platform teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		thresholdPreference = null;
		monthlyLimitPreference = null;
		usedFlowPreference = null;
		querycodePreference = null;
		alertSwitchPreference = null;
		statusBarPreference = null;
		brokenNetworkPreference = null;
		flowBarPreference = null;
		adjustAutoCtrlPreference = null;
		alert2Preference = null;
		newMonthStartPreference = null;
		adjustIntervalPreference = null;
		settingStore = null;
	}

	/**
	 * Runs when the popup is dismissed and restores the more button's normal background, undoing
	 * the pressed background set in onKeyDown.
	 */
	@Override
	public void onDismiss() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed: the more button is marked pressed and the list popup opens
		// anchored to it, with this activity as dismiss listener. Other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuItems != null) {
			moreButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_settings_menu_pressed));
			PopupHelper.showListPopup(this, menuItems, itemClickListener,
					moreButton, this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return true;
	}

	/**
	 * Unregisters before super.onPause so no change callbacks arrive while paused, then sends
	 * command 10 to MainService.
	 */
	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();

		startService(MainService.createCommandIntent(this, 10));
	}

	/**
	 * Registers after super.onResume, pairing with onPause, and re-reads summaries from
	 * settingStore.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		refreshAutoAdjustSummary();
	}

	/**
	 * findPreference returns null for keys not on this screen; those changes are ignored and
	 * MainService gets no command. For a matched widget, the new value is read from
	 * preferenceStore and mirrored under its TrafficAdjustPref key in settingStore.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		final Context context = this;
		Preference preference = findPreference(key);
		if (preference != null) {
			// Master switch: alertEnabled is re-read before applyEnabledState and switch_on is
			// stored. Off posts a notification with a NetTrafficActivity intent and null text. On,
			// when statusBarEnabled is true, it sets a SlidePanel intent with the title and
			// on-summary text.
			if (preference == alertSwitchPreference) {
				alertEnabled = preferenceStore
						.getBoolean(com.jallaren.antivirus.settings.MeterPref.meter_traffic_alert,
								true);
				applyEnabledState(alertEnabled);
				if (!alertEnabled) {
					settingStore.putBoolean(
							com.jallaren.antivirus.settings.TrafficAdjustPref.switch_on,
							false);
					Intent intent = new Intent(context, NetTrafficActivity.class);
					TrafficNotifier.setTrafficIntentAndNotify(context, intent,
							null, false);
				} else {
					settingStore.putBoolean(
							com.jallaren.antivirus.settings.TrafficAdjustPref.switch_on,
							true);
					if (statusBarEnabled) {
						Intent intent = new Intent(context, SlidePanel.class);
						TrafficNotifier
								.setTrafficIntentOnly(
										context,
										intent,
										getString(R.string.meter_traffic_alert_title)
												+ " "
												+ getString(R.string.meter_traffic_alert_summary_on),
										false);
					}
				}
			} else if (preference == statusBarPreference) {
				// Reads the status_bar flag and stores its inverse; the branch follows the value
				// read, so true cancels notification 2, and false posts one opening SlidePanel
				// with the app name and then calls TrafficNotifier.cancelNotification.
				boolean checked = preferenceStore
						.getBoolean(com.jallaren.antivirus.settings.MeterPref.status_bar,
								false);
				preferenceStore
						.putBoolean(com.jallaren.antivirus.settings.MeterPref.status_bar,
								!checked);
				if (checked) {
					NotificationHelper.cancelNotification(context, 2);
				} else {
					Intent intent = new Intent(context, SlidePanel.class);
					TrafficNotifier.setTrafficIntentAndNotify(context, intent,
							getString(R.string.app_name), false);
					TrafficNotifier.cancelNotification(this);
				}
			} else if (preference == flowBarPreference) {
				// Copies the flow bar checkbox into show_bar.
				boolean showFlowBar = preferenceStore
						.getBoolean(com.jallaren.antivirus.settings.MeterPref.meter_traffic_flow_bar_switch,
								false);
				settingStore
						.putBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.show_bar,
								showFlowBar);
			} else if (preference == alert2Preference) {
				// Over-notify is stored in settingStore before updateThresholdEnabled, which reads
				// it back from there.
				boolean overNotify = preferenceStore
						.getBoolean(com.jallaren.antivirus.settings.MeterPref.meter_traffic_alert2,
								true);
				settingStore
						.putBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.over_notify,
								overNotify);
				updateThresholdEnabled();
			} else if (preference == brokenNetworkPreference) {
				// Reachable only on rooted devices, where this widget exists; the default is true
				// when unset.
				boolean brokenNetwork = preferenceStore
						.getBoolean(com.jallaren.antivirus.settings.MeterPref.meter_Broken_network_protection,
								true);
				settingStore
						.putBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.over_protection,
								brokenNetwork);
			} else if (preference == newMonthStartPreference) {
				// Integer.valueOf throws NumberFormatException for a non-numeric day string. The
				// parsed day goes to Flags.enabled and balance_day before usage is re-read for the
				// used-flow summary.
				String day = preferenceStore
						.getString(com.jallaren.antivirus.settings.MeterPref.meter_traffic_new_month_start_list,
								"1");
				Flags.enabled = Integer.valueOf(day);
				settingStore
						.putInt(com.jallaren.antivirus.settings.TrafficAdjustPref.balance_day,
								Flags.enabled);
				newMonthStartPreference.setSummary(getString(
						R.string.meter_traffic_new_month_start_tip, day));
				MonthTotalStats usage = AntivirusHelper.getTrafficUsage(this);
				long used = usage.uplinkMobileSize;
				used += usage.downlinkMobileSize;
				double inM = ((double) used) / (1024 * 1024);
				if (inM < 0.00000000001) {
					usedFlowPreference.setSummary(String.valueOf(0)
							+ "M");
				} else {
					usedFlowPreference.setSummary(String.format("%.2f", inM)
							+ "M");
				}
			} else if (preference == adjustIntervalPreference) {
				// Defaults to "1" when unset. Only 1, 7 and 0 set a summary. The number is stored
				// as traffic_adjust_interval before scheduleTrafficAdjust and reschedule(7) run.
				String intervalString = preferenceStore
						.getString(com.jallaren.antivirus.settings.MeterPref.meter_traffic_adjust_auto,
								"1");
				if (isChinese) {
					if (intervalString.equalsIgnoreCase("1")) {
						adjustIntervalPreference
								.setSummary(getString(R.string.meter_1day));
					} else if (intervalString.equalsIgnoreCase("7")) {
						adjustIntervalPreference
								.setSummary(getString(R.string.meter_7day));
					} else if (intervalString.equalsIgnoreCase("0")) {
						adjustIntervalPreference
								.setSummary(getString(R.string.meter_never));
					}
				}
				int interval = Integer.valueOf(intervalString);
				settingStore
						.putInt(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_adjust_interval,
								interval);
				AntivirusHelper.scheduleTrafficAdjust(this);
				ScheduleTaskManager mgr = ScheduleTaskManager.getInstance(this);
				mgr.reschedule(7);
			} else if (preference == adjustAutoCtrlPreference) {
				String auto = preferenceStore
						.getString(com.jallaren.antivirus.settings.MeterPref.traffic_adjust_auto_ctrl,
								"0");
				// "0" means manual: auto is turned off and the interval reset to 0. Any other
				// value turns auto on and calls reschedule(7). updateAdjustEnabled then enables or
				// disables the interval and query-code widgets.
				if (auto.equalsIgnoreCase("0")) {
					settingStore
							.putBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.auto_adjust_traffic,
									false);
					adjustAutoCtrlPreference
							.setSummary(getString(R.string.meter_traffic_manual));

					settingStore
							.putInt(com.jallaren.antivirus.settings.TrafficAdjustPref.traffic_adjust_interval,
									0);
				} else {
					settingStore
							.putBoolean(com.jallaren.antivirus.settings.TrafficAdjustPref.auto_adjust_traffic,
									true);
					adjustAutoCtrlPreference
							.setSummary(getString(R.string.meter_traffic_onekey));
					ScheduleTaskManager.getInstance(this).reschedule(7);
				}
				updateAdjustEnabled();
			}
			// Every change to a widget on this screen ends with MainService command 10.
			restartMainService();
		}
	}
}
