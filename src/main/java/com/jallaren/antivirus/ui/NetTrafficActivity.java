/*
 * Shows the mobile data screen. It reads the monthly limit and billing day from traffic
 * preferences and totals this cycle's mobile bytes from a TrafficStatsDb. It then renders the
 * usage text, a colored status tip and three switchable panels: the 30-day chart, the rank list
 * and the connecting-apps list. onCreate opens the preferences and database before initViews,
 * because the adapters and chart are built from that database. onResume calls refreshInfo on every
 * return to the foreground. An auto-adjust result, taken from the launch intent or from
 * onNewIntent, becomes a single TrafficAdjustResultActivity launch.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;

/**
 * Also serves as the dismiss listener of the 'more' popup shown in onKeyUp, so onDismiss can
 * restore the button's normal background.
 */
public class NetTrafficActivity extends Activity implements
		PopupWindow.OnDismissListener {

	/**
	 * Static flag that onCreate sets true and onDestroy sets false. All instances share it, so if
	 * two instances are alive, the first onDestroy clears it for both.
	 */
	public static boolean isActive = false;

	private Button enterFireWallButton;
	/**
	 * Created in onCreate before initViews, then closed and nulled in onDestroy. The chart and the
	 * daily adapter are given this same instance, so it must stay open while they are in use.
	 */
	private TrafficStatsDb trafficMonitor;

	private TextView remainDaysText;
	private TextView remainText;
	private TextView titleText;
	RelativeLayout appNetConnectingLayout;
	private LinearLayout trafficSettingLayout;
	private LinearLayout trafficAdjustingLayout;
	private TextView trafficAdjustingText;
	private TrafficView trafficView;
	RelativeLayout trafficRankLayout;
	RelativeLayout thirtyDaysLayout;
	RelativeLayout connectingAppLayout;
	RelativeLayout flowRankLayout;

	View noRankDataText;
	View noDailyRankDataView;
	ConnectingAppAdapter dailyRankAdapter;
	TrafficRankAdapter flowRankAdapter;

	protected long lastUpdateTime = 0;

	/**
	 * Created with the activity on the main thread, so the runnable posted in onResume runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private String fromSource;

	PreferenceStore prefs;

	/**
	 * Pending auto-adjust result: 0 for none, or 2 or 3 as filtered by parseAdjustResult.
	 * refreshInfo resets it to 0 once it has launched the result screen.
	 */
	private int adjustResult = 0;
	/**
	 * Once true, refreshInfo stops reading the launch intent. The first refreshInfo or onNewIntent
	 * sets it, and nothing sets it back.
	 */
	private boolean newIntentPending = false;

	private ImageView handWizardIcon;

	TextView thirtyDaysText;
	TextView rankText;
	TextView connectingText;
	
	ImageView thirtyDaysIcon;
	ImageView rankIcon;
	ImageView appNetConnectingIcon;
	
	ImageView moreButton; // 更多
	String[] menuItems; // 更多菜单中的选项
	
	HorizontalScrollView scrollView;

	/**
	 * Handles taps on the entries of the popup that onKeyUp builds from menuItems.
	 */
	AdapterView.OnItemClickListener itemClickListener = new NetTrafficItemClickListener(this);

	/**
	 * 解析当前的流量自动调整结果
	 */
	private int parseAdjustResult(Intent intent) {
		// Only 2 and 3 survive, and each only while its notify preference (default true) is on.
		// Any other value, including a missing extra, yields 0. Example: extra 3 with the
		// limit-notify preference off returns 0, so no result screen opens.
		int result = intent.getIntExtra("trafficAdjustResult", 0);
		if (result == 2) {
			boolean notify = prefs.getBoolean(
					TrafficAdjustPref.traffic_adjust_succeed_notify_user,
					Boolean.valueOf(true));
			if (!notify)
				return 0;
		} else if (result == 3) {
			boolean noticeUser = prefs.getBoolean(
					TrafficAdjustPref.traffic_adjust_limit_notify_user,
					Boolean.valueOf(true));
			if (!noticeUser)
				return 0;
		} else {
			return 0;
		}
		return result;
	}

	private void showAdjustPromptDialog(int id) {
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		switch (id) { // 首次进入时，提示是否同意自动调整流量
		case 1:
			builder.setTitle(getString(R.string.title_warm_reminder));
			builder.setMessage(getString(R.string.traffic_adjust_auto_hint));
			builder.setPositiveButton(getString(R.string.label_ok),
					new TrafficDialogClickListener(this));
			builder.setNegativeButton(getString(R.string.label_cancel),
					new ManualAdjustDialogListener(this));
			builder.setOnCancelListener(new DialogCancelListener3(this));
			break;
		}
		// The builder is shown for every id. For an id other than 1, no title, message or buttons
		// have been set on it.
		builder.show();
	}

	private void initViews() {
		// Must run after setContentView and after trafficMonitor exists, since the daily adapter
		// and the chart are built from it. redrawChart draws the chart once here from that data.
		handWizardIcon = (ImageView) findViewById(R.id.hand_wizard);
		handWizardIcon.setOnClickListener(new RankRouterClickListener(this));

		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		titleText = (TextView) findViewById(R.id.activity_name);
		titleText.setText(R.string.tital_traffic_manager);

		dailyRankAdapter = new ConnectingAppAdapter(this, 0, trafficMonitor);
		flowRankAdapter = new TrafficRankAdapter(this, this);

		remainDaysText = (TextView) findViewById(R.id.meter_gprs_remain_days);
		remainText = (TextView) findViewById(R.id.meter_gprs_remain);
		trafficSettingLayout = (LinearLayout) findViewById(R.id.traffic_setting);
		trafficAdjustingLayout = (LinearLayout) findViewById(R.id.traffic_adjusting);
		trafficAdjustingText = (TextView) findViewById(R.id.traffic_adjusting_text);
		trafficView = (TrafficView) findViewById(R.id.trafficview);
		trafficView.setTrafficData(trafficMonitor);
		trafficView.setScrollView(scrollView);
		trafficView.redrawChart();

		connectingAppLayout = (RelativeLayout) findViewById(R.id.connectingappview);
		flowRankLayout = (RelativeLayout) findViewById(R.id.flow_rank_view);	
		noRankDataText = findViewById(R.id.no_rank_data_text);
		noDailyRankDataView = findViewById(R.id.no_daily_rank_data);
		
		trafficRankLayout = (RelativeLayout) findViewById(R.id.traffic_rank);
		thirtyDaysLayout = (RelativeLayout) findViewById(R.id.traffic_30days);
		appNetConnectingLayout = (RelativeLayout) findViewById(R.id.app_net_connecting);

		thirtyDaysText = (TextView) findViewById(R.id.traffic_30days_text_view);
		rankText = (TextView) findViewById(R.id.traffic_rank_text_view);
		connectingText = (TextView) findViewById(R.id.app_net_connecting_text_view);
		
		thirtyDaysIcon = (ImageView) findViewById(R.id.traffic_30days_icon);
		rankIcon = (ImageView) findViewById(R.id.traffic_rank_icon);
		appNetConnectingIcon = (ImageView) findViewById(R.id.app_net_connecting_icon);
		
		// The launch extra picks the first panel: 1 is the rank list, 2 the connecting-apps list,
		// and any other value (including a missing extra) the 30-day chart. Each branch shows one
		// panel and hides the other two. The chosen tab gets the '_sels' background, white text
		// and white icon; the others get '_sel', dark grey text and plain icons.
		int flag = getIntent().getIntExtra("NetTrafficActivityIndex", 0);
		switch (flag) {
		case 1:
			// 流量排名选中
			flowRankLayout.setVisibility(View.VISIBLE);
			// The adapter was just created, so an empty result shows the 'no data' placeholder
			// instead of a blank list.
			if (flowRankAdapter == null || flowRankAdapter.getCount() == 0) {
				noRankDataText.setVisibility(View.VISIBLE);
			} else {
				noRankDataText.setVisibility(View.INVISIBLE);
			}
			trafficRankLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_mid_btn_sels));
			scrollView.setVisibility(View.INVISIBLE);

			thirtyDaysLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_left_btn_sel));

			connectingAppLayout.setVisibility(View.INVISIBLE);
			appNetConnectingLayout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.traffic_right_btn_sel));
			
			thirtyDaysText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			connectingText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			rankText.setTextColor(Color.WHITE);
			
			thirtyDaysIcon.setImageResource(R.drawable.trafficlefticon);
			rankIcon.setImageResource(R.drawable.trafficmiddleicon_white);
			appNetConnectingIcon.setImageResource(R.drawable.trafficrighticon);
			
			break;
		case 2:
			// 实时连接选中
			if (dailyRankAdapter == null || dailyRankAdapter.getCount() == 0) {
				noDailyRankDataView.setVisibility(View.VISIBLE);
			} else {
				noDailyRankDataView.setVisibility(View.INVISIBLE);
			}
			connectingAppLayout.setVisibility(View.VISIBLE);
			appNetConnectingLayout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.traffic_right_btn_sels));

			scrollView.setVisibility(View.INVISIBLE);
			thirtyDaysLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_left_btn_sel));

			flowRankLayout.setVisibility(View.INVISIBLE);
			trafficRankLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_mid_btn_sel));
			
			thirtyDaysText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			connectingText.setTextColor(Color.WHITE);
			rankText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			
			thirtyDaysIcon.setImageResource(R.drawable.trafficlefticon);
			rankIcon.setImageResource(R.drawable.trafficmiddleicon);
			appNetConnectingIcon.setImageResource(R.drawable.trafficrighticon_white);
			
			break;
		default:			
			// 30日趋势选中		
			scrollView.setVisibility(View.VISIBLE);
			thirtyDaysLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_left_btn_sels));

			connectingAppLayout.setVisibility(View.INVISIBLE);
			appNetConnectingLayout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.traffic_right_btn_sel));
			
			flowRankLayout.setVisibility(View.INVISIBLE);
			trafficRankLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.traffic_mid_btn_sel));
			
			
			thirtyDaysText.setTextColor(Color.WHITE);		
			connectingText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			rankText.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
			
			thirtyDaysIcon.setImageResource(R.drawable.trafficlefticon_white);
			rankIcon.setImageResource(R.drawable.trafficmiddleicon);
			appNetConnectingIcon.setImageResource(R.drawable.trafficrighticon);
			
			break;

		}

		// Listener names do not follow the tabs. The rank tab gets DailyTabClickListener, the
		// 30-day tab MonthlyTabClickListener and the connecting tab YearlyTabClickListener.
		trafficRankLayout.setOnClickListener(new DailyTabClickListener(this));
		thirtyDaysLayout
				.setOnClickListener(new MonthlyTabClickListener(this));
		appNetConnectingLayout.setOnClickListener(new YearlyTabClickListener(this));
		
		flowRankLayout.setOnClickListener(new RankMonthlyClickListener(this));

		
		trafficSettingLayout.setOnClickListener(new SettingsClickListener(this));
		trafficAdjustingLayout.setOnClickListener(new AdjustClickListener(this));
		
		enterFireWallButton = (Button)findViewById(R.id.enter_fire_wall);
		enterFireWallButton.setOnClickListener(new FirewallClickListener(this));
		// The firewall entry appears only when CloudUploadManager.isRooted() is true. Otherwise it
		// is GONE, so it takes no layout space.
		if (!CloudUploadManager.isRooted()) {
			enterFireWallButton.setVisibility(View.GONE);
		} else {
			enterFireWallButton.setVisibility(View.VISIBLE);
		}
	}
	
	final void clearTrafficNotice() {
		AntivirusHelper.startTrafficAdjustService(getApplicationContext(), false);
	}

	/**
	 * Recomputes every figure on screen from preferences and the database. It relies on initViews
	 * having run and trafficMonitor being open, so it must not run after onDestroy.
	 */
	@SuppressWarnings("deprecation")	
	public void refreshInfo() {
		// With VirusNotifier disabled the adjust row is hidden. The other two branches only change
		// its text and never make it visible again.
		if (!VirusNotifier.isEnabled()) {
			trafficAdjustingLayout.setVisibility(View.GONE);			
		} else if (prefs.getBoolean(TrafficAdjustPref.auto_adjust_traffic,
				Boolean.valueOf(true))) {
			trafficAdjustingText
					.setText(getString(R.string.meter_traffic_onekey));
		} else {
			trafficAdjustingText
					.setText(getString(R.string.meter_traffic_manual));
		}

		// Defaults are a 30 MB limit and billing day 1. A limit of 0 means no limit and selects
		// the 'no limit' texts and case 10 below.
		long limit = prefs.getLong(TrafficAdjustPref.traffic_limit, 30L * 1024 * 1024);
		int balanceDay = prefs.getInt(TrafficAdjustPref.balance_day, 1);
		MonthTotalStats monthStats = trafficMonitor.queryMonthTotalStatsByBillingDay(
				null, balanceDay);
		// Only mobile uplink and downlink bytes of the current billing cycle count as used.
		long used = monthStats.uplinkMobileSize + monthStats.downlinkMobileSize;
		// 流量上限按整数MB计算
		long limitMb = limit / (1024 * 1024);
		// limitMb is truncated to whole MB, so a 30.5 MB limit counts as 30 for the percentage and
		// daily average. usedDouble keeps its fraction.
		Double usedDouble = used / 1024.0 / 1024.0;

		if (limitMb < 0) {
			limitMb = 0;
		}
		if (usedDouble < 0) {
			usedDouble = 0.0;
		}
		Double reamin = limitMb - usedDouble;
		if (reamin < 0)
			reamin = Double.valueOf(0);

		String remainStr = getString(R.string.meter_gprs_remain_fmt, usedDouble);

		// Goes negative once usage passes the limit. The absolute value is formatted so the excess
		// reads positive, and the beyond format is chosen below. Example: limit 30 MB and 32 MB
		// used gives -2 MB, shown as 2 MB with meter_gprs_beyond.
		long remainNumber = limit - used;
		String remain;
		String limitedString;
		if (limit == 0) {
			remain = getString(R.string.traffic_no_limit);
			limitedString = remain;
		} else {
			remain = FileSizeFormatter
					.formatSize(remainNumber < 0 ? Math.abs(remainNumber) : remainNumber);
			limitedString = FileSizeFormatter.formatSize(limit);
		}
		String usedString = FileSizeFormatter.formatSize(used);
		// Appends one space when the size string is under 4 characters, e.g. '0B' becomes '0B '.
		// The padded string is used both in the formatted text and for the span offsets below, so
		// the two stay in step.
		if (usedString.length() < 4) {
			usedString += " ";
		}
		if (limit - used >= 0L) {
			remainStr = getString(R.string.meter_gprs_remain, remain,
					usedString, limitedString);
		} else {
			remainStr = getString(R.string.meter_gprs_beyond, remain,
					usedString, limitedString);
		}

		// Whole percent of the limit used, or 0 when limitMb is 0. Example: 21 MB of 30 MB gives
		// 70, which later selects case 6 rather than case 5.
		int usePercent = limitMb != 0 ? (int) (usedDouble / limitMb * 100) : 0;

		Calendar today = Calendar.getInstance();
		int thisBillingDay;
		// Clamps the billing day to this month's length, so billing day 31 in a 30-day month
		// becomes 30.
		if (today.getActualMaximum(Calendar.DAY_OF_MONTH) < balanceDay) {
			thisBillingDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else {
			thisBillingDay = balanceDay;
		}
		Calendar lastBalanceDay = Calendar.getInstance();
		lastBalanceDay.set(Calendar.DAY_OF_MONTH, balanceDay);
		long numLastBalanceDay = lastBalanceDay.getTimeInMillis();

		Calendar thisBillingCal = Calendar.getInstance();
		int today_dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
		thisBillingCal.set(Calendar.DAY_OF_MONTH, thisBillingDay);

		Calendar nextBillingCal;
		long numNextBillingDay;
		int days, daysSinceLastBalanceDay, totalDays;
		// Billing day still ahead this month, so the cycle began last month. Stepping back
		// day-of-month plus 2 days always lands in the previous month, where the billing day is
		// set (clamped); in this branch nextBillingCal holds that earlier date. Example: billing
		// day 15, today 10 March, 28-day February: back 12 days is 26 Feb, set to 15 Feb, giving
		// daysSince 23, days 5 and totalDays 28.
		if (thisBillingDay > today_dayOfMonth) {

			nextBillingCal = Calendar.getInstance();
			nextBillingCal.add(Calendar.DAY_OF_MONTH,
					-(nextBillingCal.get(Calendar.DAY_OF_MONTH) + 2));
			if (nextBillingCal.getActualMaximum(Calendar.DAY_OF_MONTH) < balanceDay) {
				nextBillingCal.set(Calendar.DAY_OF_MONTH, nextBillingCal
						.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				nextBillingCal.set(Calendar.DAY_OF_MONTH, balanceDay);
			}
			// Day counts come from integer division of millisecond differences, so partial days
			// are truncated.
			daysSinceLastBalanceDay = (int) ((today.getTimeInMillis() - nextBillingCal.getTimeInMillis()) / (24 * 60 * 60 * 1000));

			days = (int) ((thisBillingCal.getTimeInMillis() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000));

			totalDays = (int) ((thisBillingCal.getTimeInMillis() - nextBillingCal
					.getTimeInMillis()) / (24 * 60 * 60 * 1000));
		} else {

			// Billing day reached or passed. Adding 33 minus day-of-month days always lands early
			// next month, where the billing day is set (clamped). Example: billing day 15, today
			// 20 March: add 13 to reach 2 April, set to 15 April; lastBalanceDay is 15 March,
			// giving daysSince 5, days 26 and totalDays 31.
			nextBillingCal = Calendar.getInstance();
			nextBillingCal.add(Calendar.DAY_OF_MONTH,
					31 - nextBillingCal.get(Calendar.DAY_OF_MONTH) + 2);
			if (nextBillingCal.getActualMaximum(Calendar.DAY_OF_MONTH) < balanceDay) {
				nextBillingCal.set(Calendar.DAY_OF_MONTH, nextBillingCal
						.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				nextBillingCal.set(Calendar.DAY_OF_MONTH, balanceDay);
			}
			numNextBillingDay = nextBillingCal.getTimeInMillis();
			daysSinceLastBalanceDay = (int) ((today.getTimeInMillis() - numLastBalanceDay) / (24 * 60 * 60 * 1000));

			days = (int) ((numNextBillingDay - today.getTimeInMillis()) / (24 * 60 * 60 * 1000));

			totalDays = (int) ((numNextBillingDay - numLastBalanceDay) / (24 * 60 * 60 * 1000));
		}

		// Bytes per day the limit allows across the whole cycle. Example: 30 MB over 30 days is
		// 1048576 bytes, which feeds the 1.5x check below.
		Double averageUsed = (double) (limitMb * 1024 * 1024) / totalDays;

		// rest is the smaller of the helper's remaining-traffic days and the days left until the
		// billing date.
		int remainingDays = AntivirusHelper.getRemainingTrafficDays(this, true);
		int rest = remainingDays;
		if (days < rest) {
			rest = days;
		}
		String remainDayStr = getString(R.string.meter_gprs_remain_days, rest);

		remainDaysText.setText(remainDayStr);
		// Today's total traffic from AntivirusHelper, compared against averageUsed below.
		Double dailyUsed = (double) AntivirusHelper.getTotalTraffic(this);
		SpannableStringBuilder ssb = new SpannableStringBuilder(remainStr);
		int start = 0;
		int lineStart = 0;
		int end = 0;
		int lineEnd = 0;
		start = remainStr.indexOf(": ");
		end = remainStr.indexOf("\n");
		lineStart = end + remainStr.split("\n")[1].length()
				- usedString.length() + 1;
		lineEnd = lineStart + usedString.length();

		String[] string = remainStr.split("\n");
		int limitStart = lineEnd + (string[2].length() - limitedString.length()) + 1;
		int limitEnd = limitStart + limitedString.length();

		int highlightColor = getResources().getColor(
				R.color.nq_color_a_area_text_purple);

		if (limit != 0) {
			ssb.setSpan(new ForegroundColorSpan(highlightColor), start + 1,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ssb.setSpan(new ForegroundColorSpan(highlightColor), lineStart,
				lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (limit != 0) {
			ssb.setSpan(new ForegroundColorSpan(highlightColor), limitStart - 1,
					limitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		remainText.setText(ssb);

		// Both lists reload on every refresh, so they follow the database each time the screen
		// returns.
		dailyRankAdapter.reload();
		flowRankAdapter.reload();

		// Chooses the status case. No limit gives 10, monitoring switched off gives 9, and usage
		// equal to or above the limit gives 11 or 2. Otherwise, 0 remaining days from the helper
		// gives 12, more helper days than days left in the cycle gives 8, and anything else goes
		// to the projection below.
		TrafficCase result = TrafficCase.EnumTTCase8;
		if (limit == 0) {
			result = TrafficCase.EnumTTCase10;
		} else if (prefs.getBoolean(TrafficAdjustPref.switch_on, Boolean.valueOf(true))) {
			if (used == limit) {
				result = TrafficCase.EnumTTCase11;
			} else if (used > limit) {
				result = TrafficCase.EnumTTCase2;
			} else {
				if (remainingDays == 0) {
					result = TrafficCase.EnumTTCase12;
				} else if (remainingDays > days) {
					result = TrafficCase.EnumTTCase8;
				} else {
					// days is raised to 1 so a billing date falling today still projects one day
					// of use. With daysSince 0, all usage so far counts as one day's average.
					if (days == 0)
						days = 1;
					long dayAverage = (daysSinceLastBalanceDay == 0 ? used : used
							/ daysSinceLastBalanceDay);
					// If the daily average times the days left fits in the remaining bytes, the
					// case is 8. Otherwise cycle age decides: under 11 days gives 5 below 70
					// percent and 6 at or above it, under 24 days gives 4, and later gives 7.
					// Example: 20 MB used in 10 days is 2 MB/day, and 20 more days need 40 MB with
					// only 10 MB of 30 left; day 10 at 66 percent gives case 5.
					if (dayAverage * days <= limit - used) {
						result = TrafficCase.EnumTTCase8;
					} else {
						if (daysSinceLastBalanceDay < 11) {
							if (usePercent < 70) {
								result = TrafficCase.EnumTTCase5;
							} else {
								result = TrafficCase.EnumTTCase6;
							}
						} else if (daysSinceLastBalanceDay < 24) {
							result = TrafficCase.EnumTTCase4;
						} else {
							result = TrafficCase.EnumTTCase7;
						}
					}
				}
			}
		} else {
			result = TrafficCase.EnumTTCase9;
		}

		// Black stays for cases 4, 5, 6 and the default.
		int color = Color.rgb(0, 0, 0);

		// 用量达到日均可用量的3/2时给出提示
		if (dailyUsed >= 3 * averageUsed / 2
				&& result != TrafficCase.EnumTTCase9
				&& result != TrafficCase.EnumTTCase10
				&& (result == TrafficCase.EnumTTCase8 || result == TrafficCase.EnumTTCase4
						|| result == TrafficCase.EnumTTCase5 || result == TrafficCase.EnumTTCase6)) {
			// Only cases 8, 4, 5 and 6 turn into 3. Example: with averageUsed at 1 MB, using 1.5
			// MB today switches case 8 to the orange over-average tip.
			result = TrafficCase.EnumTTCase3;
		}

		boolean isTrafficlimitsetted = PrefsManager.getInstance(this).trafficPrefs
				.getBoolean(TrafficAdjustPref.traffic_adjust_limit_been_set,
						Boolean.valueOf(false));

		// Until the limit has been set, case 13 replaces whatever was chosen above, over-limit
		// cases included.
		if (!isTrafficlimitsetted) {
			result = TrafficCase.EnumTTCase13;
		}

		String tip = "";
		// Maps the case to a tip and a color: red for 2, 9, 11 and 12; orange for 3 and 7; green
		// for 8 and 10; a muted red for 13. The tip replaces the remaining-days text set earlier.
		switch (result) {
		case EnumTTCase2:
			color = Color.rgb(255, 0, 0);
			tip = getString(R.string.traffic_over_limit_tip_detail);
			break;
		case EnumTTCase3:
			color = Color.rgb(255, 138, 0);
			tip = getString(R.string.meter_gprs_remain_over_average);
			break;
		case EnumTTCase4:
			tip = getString(R.string.meter_gprs_remain_days, rest);
			break;
		case EnumTTCase5:
			tip = getString(R.string.meter_gprs_remain_planning);
			break;
		case EnumTTCase6:
			tip = getString(R.string.meter_gprs_remain_fast);
			break;
		case EnumTTCase7:
			color = Color.rgb(255, 138, 0);
			tip = getString(R.string.meter_gprs_remain_left_save, rest);
			break;
		case EnumTTCase8:
			color = Color.rgb(75, 154, 4);
			tip = getString(R.string.meter_gprs_remain_enough);
			break;
		case EnumTTCase9:
			color = Color.rgb(255, 0, 0);
			tip = getString(R.string.meter_gprs_remain_switch_on_false);
			break;
		case EnumTTCase10:
			color = Color.rgb(75, 154, 4);
			tip = getString(R.string.traffic_no_limit_tip);
			break;

		case EnumTTCase11:
			color = Color.rgb(255, 0, 0);
			tip = getString(R.string.imeter_gprs_remain_use_up);
			break;
		case EnumTTCase12:
			color = Color.rgb(255, 0, 0);
			tip = getString(R.string.imeter_gprs_remain_soon_use_up);
			break;
		case EnumTTCase13:
			color = Color.rgb(199, 78, 73);
			tip = getString(R.string.traffic_limit_not_set);
			break;
		default:
			tip = getString(R.string.meter_gprs_remain_days, rest);
			break;
		}

		remainDaysText.setText(tip);
		remainDaysText.setTextColor(color);

		// An adjust result that arrived through onNewIntent is kept as set there. Otherwise it is
		// read once from the launch intent.
		if (!newIntentPending) {
			adjustResult = parseAdjustResult(getIntent());
			newIntentPending = true;
		}

		// Launches the result screen once. Resetting to 0 stops later refreshes from reopening it,
		// and newIntentPending stays true, so the launch intent is not read again.
		if (adjustResult == 2
				|| adjustResult == 3) {
			Intent succeed = new Intent();
			succeed.setClass(this, TrafficAdjustResultActivity.class);
			succeed.putExtra("trafficAdjustResult", adjustResult);
			startActivity(succeed);
			adjustResult = 0;
		}
		// Sends root state as '1' or '0', together with the formatted limit and used strings, to
		// both LogUtil and ActivityHolder.
		String isRooted = CloudUploadManager.isRooted() ? "1" : "0";
		LogUtil.log(LogEvents.TRAFFIC_MONITOR_INFO, isRooted,
				limitedString, usedString);
		ActivityHolder.showMessage(this,
				"1600", isRooted,
				limitedString, usedString);
	}

	/**
	 * Returns null once onDestroy has run.
	 */
	public TrafficStatsDb getTrafficMonitor() {
		return trafficMonitor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this string with 1 here; onDestroy reports the same string with 0.
		Logger.reportEvent(this, "\u6d41\u91cf\u76d1\u63a7", 1);
		isActive = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.net_traffic);

		prefs = PrefsManager.getInstance(this).trafficPrefs;
		trafficMonitor = new TrafficStatsDb(getApplicationContext(), false);

		// Counts how many times this screen has been entered.
		int times = prefs.getInt(TrafficAdjustPref.traffic_mgr_enter_time, 0);
		times++;
		prefs.putInt(TrafficAdjustPref.traffic_mgr_enter_time, times);
		initViews();
		// The first-run flag is cleared before the prompt, so the prompt appears on the first
		// entry only. With VirusNotifier enabled a dialog asks about automatic adjustment;
		// otherwise the manual adjust screen opens.
		if (prefs.getBoolean(TrafficAdjustPref.traffic_adjust_firstrun,
				Boolean.valueOf(true))) {
			prefs.putBoolean(TrafficAdjustPref.traffic_adjust_firstrun, Boolean.valueOf(false));
			if (VirusNotifier.isEnabled()) {
				showAdjustPromptDialog(1);
				LogUtil.log(LogEvents.TRAFFIC_ADJUST_PROMPT);
			} else {
				startActivity(new Intent(this, TrafficAdjustManualActivity.class));
			}
		}

		// The source extra is logged only when present.
		fromSource = getIntent().getStringExtra(LogEvents.EXTRA_FROM);
		if (fromSource != null) {
			LogUtil.log(LogEvents.FROM_SOURCE,
					LogEvents.FROM_SOURCE_VALUE);
			ActivityHolder.showMessage(this,
					LogEvents.FROM_SOURCE, LogEvents.FROM_SOURCE_VALUE);
		}
		
		// Single entry for the 'more' popup. onKeyUp shows the popup only while this array is
		// non-null.
		menuItems = new String[] {
			getString(R.string.label_advice_feedback),
		};
		
		moreButton = (ImageView) findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		// moreButton is looked up here, after initViews. onKeyUp and onDismiss both use it.
		moreButton.setOnClickListener(new SettingsMenuClickListener2(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.addvice_feedback_menu, menu);
		return true;
	}
	

	@Override
	protected void onDestroy() {
		// Closes the database and releases the adapters and chart, then nulls the fields. Anything
		// calling refreshInfo or getTrafficMonitor afterwards sees null.
		super.onDestroy();
		isActive = false;

		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}

		if (dailyRankAdapter != null) {
			dailyRankAdapter.release();
			dailyRankAdapter = null;
		}
		if (flowRankAdapter != null) {
			flowRankAdapter.release();
			flowRankAdapter = null;
		}

		remainDaysText = null;
		remainText = null;
		titleText = null;
		appNetConnectingLayout = null;
		trafficSettingLayout = null;
		trafficAdjustingLayout = null;
		if (trafficView != null) {
			trafficView.release();
			trafficView = null;
		}
		trafficRankLayout = null;
		thirtyDaysLayout = null;
		connectingAppLayout = null;
		flowRankLayout = null;
		enterFireWallButton = null;
		prefs = null;
		Logger.reportEvent(this, "\u6d41\u91cf\u76d1\u63a7", 0);
	}

	@Override
	public void onDismiss() {
		// Runs when the popup from onKeyUp closes and restores the normal background that onKeyUp
		// switched to pressed.
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back opens SlidePanel unless it is already running, and the key still passes to
		// super.onKeyUp. Menu shows the popup anchored to moreButton and consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!SlidePanel.isRunning) {
				Intent i = new Intent(this, SlidePanel.class);
				startActivity(i);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuItems != null) {
				moreButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.custom_settings_menu_pressed));
				PopupHelper.showListPopup(this, menuItems, itemClickListener, moreButton ,this);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the filtered result. It takes effect when refreshInfo next runs from
		// onResume. getIntent still returns the launch intent, since setIntent is not called here.
		newIntentPending = true;
		adjustResult = parseAdjustResult(intent);

		Logger.logDebug(null, "NetTrafficActivity onNewIntent");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Opens feedback for its item. Every item returns true as handled.
		switch (item.getItemId()) {
		case R.id.updatedb_advice_feedback:
			AntivirusHelper.openFeedback((Context) this);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the screen first, then posts ScrollToEndRunnable to run 150 ms later on the
		// main handler.
		refreshInfo();
		handler.postDelayed(new ScrollToEndRunnable(this), 150);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
