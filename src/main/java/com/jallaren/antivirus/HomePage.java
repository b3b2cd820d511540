/*
 * Runs the home panel of the antivirus app: it wires the home buttons, refreshes the status views
 * whenever the host resumes or the panel is shown, prompts for software updates, builds the
 * panel's dialogs by id, and handles the options menu and the back key. onCreate must run first,
 * because the refresh methods write to views it binds (securityClockView, memoryInfoText,
 * memberLayout, pointSmallLayout). checkSoftwareUpdate stores updateMessage and then calls
 * showDialog with an id that onCreateDialog turns into a dialog. Shared state connects the steps:
 * the static updateCheckPending flag, and the visible, exitPending, firstCreate and lastScore
 * fields.
 */
package com.jallaren.antivirus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.account.AccountAdminGuide;
import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.antilost.ui.AntiLostSignup;
import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.SmsRegisterManager;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.help.Help;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogManageActivity;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.securityreport.SecurityReportModel;
import com.jallaren.antivirus.securityreport.SecurityReportPanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.softsetting.AntiVirusSetting;
import com.jallaren.antivirus.softupdate.SoftwareUpdate;
import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A slide panel hosted by a BaseActivity that is passed to the superclass constructor. It also
 * listens for the settings popup closing, so that it can put back the normal menu icon.
 */
public class HomePage extends ProgressSlidePanel implements PopupWindow.OnDismissListener {

	private static String scoreSelectedSoftIdPath = "/data/data/{0}/shared_prefs/nq_score_selected_softid.xml";
	/**
	 * Static, so every instance shares it. onCreate sets it to true. checkSoftwareUpdate clears it
	 * after the first optional-update prompt, and onKeyDown reads it to decide whether to post an
	 * update notification on exit.
	 */
	public static boolean updateCheckPending = true;

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * onHostDestroy closes this database and clears the field, but only when it is non-null.
	 */
	private TrafficStatsDb trafficMonitor = null;
	/**
	 * checkSoftwareUpdate sets this just before showDialog(0) or showDialog(1), and onCreateDialog
	 * reads it for those two ids. With Activity-managed dialogs, onCreateDialog runs once per id,
	 * so the dialog keeps the text it had when it was first built.
	 */
	private String updateMessage = "";
	/**
	 * handleCustomMessage fills this text. The SEND_RECEIVE_ERROR dialog shows it and then resets
	 * it to an empty string.
	 */
	private String noticeMessage = "";
	SlidePanelScrollbar slidePanelScrollbar = null;
	View virusScanButton = null;
	ImageView virusScanImage = null;
	View systemOptButton = null;
	ImageView systemOptImage = null;
	View antiHarassButton = null;
	ImageView antiHarassImage = null;
	View backupButton = null;
	ImageView backupImage = null;
	View antiLostButton = null;
	ImageView antiLostImage = null;
	View webProtectionButton = null;
	ImageView webProtectionImage = null;
	/**
	 * bindStatusViews binds this view. refreshMemoryInfo needs it to be non-null.
	 */
	private TextView memoryInfoText;
	ImageView customSettingsButton;
	/**
	 * The menu-key branch of onKeyDown assigns this popup, and onDismiss clears it.
	 */
	PopupWindow settingsPopup;
	private String[] settingsItems;
	private View memberLayout;
	private View pointSmallLayout;
	ImageView coinLogo;
	/**
	 * The view that SecurityReportPanel.animateScoreRotation turns to show the security score.
	 * onCreate binds it.
	 */
	private View securityClockView = null;

	public HomePage(BaseActivity activity, SlidePanelScrollbar slidePanelScrollbar) {
		super(activity);
		this.slidePanelScrollbar = slidePanelScrollbar;
	}

	final void openLogManager() {
		Intent intent = new Intent(activity, LogManageActivity.class);
		activity.startActivity(intent);
	}

	final void openSettings() {
		Intent intent = new Intent(activity, AntiVirusSetting.class);
		activity.startActivity(intent);
	}

	private void openMyJallaren() {
	}

	private void clearStoreState() {
		StoreHelper.clearSelectedSoftIds(activity);
	}

	/**
	 * Runs only while the panel is visible. A type 1 (optional) update prompts at most once, while
	 * updateCheckPending is true. A type 2 (forced) update prompts on every call. If a package has
	 * already been downloaded, both types open SoftwareUpdateDownloader instead of asking.
	 * onHostResume calls this only on the first resume after onCreate.
	 */
	private void checkSoftwareUpdate() {

		// onPageLeft clears visible. This keeps update prompts and activity launches from firing
		// while another page is in front.
		if (!visible) {
			return;
		}

		// 1: optional update, 2: forced update
		int softwareUpdateType = AppSettings.getSoftwareUpdateType(activity.getApplicationContext(), 0);
		// Any other value, including the default 0, does nothing.
		switch (softwareUpdateType) {
		case 1:
			if (updateCheckPending) {
				if (isUpdatePackageDownloaded()) {
					Intent intent = new Intent(activity, SoftwareUpdateDownloader.class);
					activity.startActivity(intent);
				} else {
					updateMessage = AppSettings.getSoftUpdateMessage(activity);
					// If the server message is null or empty, the resource-id dialog is used
					// instead. It formats the app size into a built-in text, for example
					// "...1024KB...".
					if ((updateMessage == null) || (updateMessage.length() <= 0)) {
						activity.showDialog(R.string.text_version_may_update);
					} else {
						activity.showDialog(1);
					}
				}
				// The flag is cleared on both branches. The optional prompt therefore does not
				// come back until onCreate sets the flag again.
				updateCheckPending = false;

			}
			break;

		case 2:
			// There is no pending-flag guard here. The forced prompt repeats every time this
			// method runs.
			if (isUpdatePackageDownloaded()) {
				Intent intent = new Intent(activity, SoftwareUpdateDownloader.class);
				activity.startActivity(intent);
			} else {
				updateMessage = AppSettings.getSoftForceUpdateMessage(activity);
				if ((updateMessage == null) || (updateMessage.length() <= 0)) {
					activity.showDialog(R.string.text_force_softupdate);
				} else {
					// Dialog 0 sends Cancel and key presses to the exit listeners, so the user
					// must either update or leave.
					activity.showDialog(0);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each setup method finds its view, attaches the shared iconTouchListener for touch feedback,
	 * and attaches a click listener that holds this panel. If the layout lacks the id,
	 * findViewById returns null and the listener call throws.
	 */
	private void setupVirusScanButton() {
		virusScanButton = activity.findViewById(R.id.home_btn_viru_scan);
		virusScanButton.setOnTouchListener(iconTouchListener);
		virusScanButton.setOnClickListener(new ScanClickListener(this));

	}

	private void setupSystemOptButton() {
		systemOptButton = activity.findViewById(R.id.home_btn_system_opt);
		systemOptButton.setOnTouchListener(iconTouchListener);
		systemOptButton.setOnClickListener(new SystemOptimizationClickListener(this));
	}

	private void setupAntiHarassButton() {
		antiHarassButton = activity.findViewById(R.id.home_btn_antiharass);
		antiHarassButton.setOnTouchListener(iconTouchListener);
		antiHarassButton.setOnClickListener(new ProtectionClickListener(this));
	}

	private void setupBackupButton() {
		backupButton = activity.findViewById(R.id.home_btn_backup);
		backupButton.setOnTouchListener(iconTouchListener);
		backupButton.setOnClickListener(new AntiLostCheckListener(this));
	}

	private void setupAntiLostButton() {
		antiLostButton = activity.findViewById(R.id.home_btn_antilost);
		antiLostButton.setOnTouchListener(iconTouchListener);
		antiLostButton.setOnClickListener(new AntiLostClickListener(this));
	}

	private void setupWebProtectionButton() {
		webProtectionButton = activity.findViewById(R.id.home_btn_web_protection);
		webProtectionButton.setOnTouchListener(iconTouchListener);
		webProtectionButton.setOnClickListener(new PrivacyProtectionClickListener(this));
	}

	private void setupMemberLayout() {
		memberLayout = activity.findViewById(R.id.memberLayout);
		memberLayout.setOnClickListener(new MemberClickListener(this));
	}

	/**
	 * The click goes to the pointsmall view. The container pointSmallLayout is kept so that
	 * onHostResume can show or hide it.
	 */
	private void setupPointsLayout() {
		pointSmallLayout = activity.findViewById(R.id.pointsmallLayout);
		activity.findViewById(R.id.pointsmall).setOnClickListener(new PointsMallClickListener(this));

		View memberlogo = activity.findViewById(R.id.memberlogo);
		coinLogo = (ImageView) activity.findViewById(R.id.coinLogo);
		memberlogo.setOnClickListener(new MemberButtonListener(this));
	}

	private void setupQuickScanButton() {
		View quickScan = activity.findViewById(R.id.quick_scan);
		quickScan.setOnClickListener(new VirusScanClickListener(this));
	}

	private void setupCustomSettingsButton() {
		customSettingsButton = (ImageView) activity.findViewById(R.id.customsettings);
		customSettingsButton.setOnClickListener(new CustomSettingsClickListener(this));
	}

	/**
	 * Only checks that updateapk.apk exists in the app's private files directory. It does not look
	 * at the file's size or contents.
	 */
	final boolean isUpdatePackageDownloaded() {
		String path = activity.getFilesDir().getAbsolutePath();
		path += "/updateapk.apk";
		File f = new File(path);
		return f.exists();
	}

	/**
	 * The extra is removed after it is read. Later resumes that see the same activity intent then
	 * do not open the downloader again.
	 */
	private void handleUpdateIntent() {
		Intent intent = activity.getIntent();
		boolean isUpdateSoftShowDialog = intent.getBooleanExtra("isUpdateSoftShowDialog", false);
		if (isUpdateSoftShowDialog) {
			Intent updateSoftIntent = new Intent(activity, SoftwareUpdateDownloader.class);
			activity.startActivity(updateSoftIntent);
		}
		intent.removeExtra("isUpdateSoftShowDialog");
	}

	/**
	 * A member whose type is not PREMIUM, MEMBER or DEFAULT gets
	 * antiharass_mainhome_settings_items. Everyone else gets the items0 array.
	 * onPrepareOptionsMenu uses the same test to show the unsubscribe item. The result is also
	 * cached in settingsItems.
	 */
	final String[] loadSettingsItems() {

		if (MembershipUtil.isMember(activity) && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_PREMIUM && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_MEMBER && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_DEFAULT) {
			settingsItems = activity.getResources().getStringArray(R.array.antiharass_mainhome_settings_items);
		} else {
			settingsItems = activity.getResources().getStringArray(R.array.antiharass_mainhome_settings_items0);
		}
		return settingsItems;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. The body is the recommend text, a space, and the
	 * link. The intent is wrapped in a chooser, so the user always picks the target app.
	 */
	public static void shareRecommend(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.text_recommend_title));
		intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.text_recommend_sms_body) + " " + context.getString(R.string.text_recommend_sms_link));
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.text_recommend_title_tip)));
	}

	/**
	 * Compares the calendar year, month and day in the default time zone, not the elapsed time.
	 * For example, 23:59 and 00:01 on the next day are only two minutes apart but return false.
	 */
	public static boolean isSameDay(long time1, long time2) {

		// build a calendar object, set the time to time1.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);

		// build another calendar object, set the time to time2.
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);

		if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))) {
			return true;
		}

		return false;

	}

	/**
	 * The size comes from settings as an int number of bytes and defaults to 0, which gives "0B".
	 * Values from 1024 up are divided by 1024 and truncated: 1023 gives "1023B", 1536 gives "1KB",
	 * and 5242880 gives "5120KB", because there is no MB step.
	 */
	public static String formatAppSize(Context context) {
		int size = AppSettings.getIntSetting(context, GeneralPref.appsize, 0);
		String appSize = size + "B";
		if (size >= 1024) {
			appSize = (size / 1024) + "KB";
		}

		return appSize;
	}

	/**
	 * Makes up to three checks and stops at the first one that finds something. First, a non-empty
	 * danger-file list. Second, a non-empty list from getPackageListWithLabels. Third, a category
	 * "10" cloud result whose package is still installed. Each list is cleared after it is
	 * inspected.
	 */
	private boolean hasVirusApps() {
		boolean hasVirus = false;

		// First check the danger files.
		List<?> dangerFiles = AntivirusHelper.loadDangerFiles(activity, 10 * 1000);
		if ((dangerFiles != null) && (dangerFiles.size() > 0)) {
			hasVirus = true;

			dangerFiles.clear();
		}

		if (!hasVirus) {
			// Then check the dangerous installed packages.
			List<?> installedApps = AntivirusHelper.getPackageListWithLabels(activity);
			if ((installedApps != null) && (installedApps.size() > 0)) {
				hasVirus = true;
				installedApps.clear();
			}
		}

		if (!hasVirus) {
			// Then check the cloud results of category "10" that are still installed.
			PackageManager pm = activity.getPackageManager();
			CloudManager cmanager = null;
			try {
				cmanager = new CloudManager(activity);
				List<AppScanResult> appList = cmanager.queryList("10");
				for (AppScanResult appScanResult : appList) {
					try {
						String packageName = appScanResult.getGroupName();
						// getApplicationInfo throws for packages that are not installed. The inner
						// catch skips such a result and moves on to the next one.
						ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
						if (appInfo != null) {
							hasVirus = true;
							break;
						}
					} catch (Exception e) {
						// Ignored;
					}
				}
				// Any failure while opening or querying CloudManager leaves hasVirus false. The
				// finally block still releases the manager.
				appList.clear();
			} catch (Exception e) {
				// Ignored;
			} finally {
				if (cmanager != null) {
					cmanager.release();
				}
			}
		}

		return hasVirus;
	}

	/**
	 * Looks at cloud results in category "20" first, and queries category "30" only if "20" had no
	 * installed package. As in hasVirusApps, packages that are no longer installed are skipped,
	 * failures give false, and the manager is released in finally.
	 */
	private boolean hasRiskApps() {
		boolean hasRisk = false;
		PackageManager pm = activity.getPackageManager();
		CloudManager cmanager = null;
		try {
			cmanager = new CloudManager(activity);
			List<AppScanResult> appList = cmanager.queryList("20");
			for (AppScanResult appScanResult : appList) {
				try {
					String packageName = appScanResult.getGroupName();
					ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
					if (appInfo != null) {
						hasRisk = true;
						break;
					}
				} catch (Exception e) {

				}
			}
			appList.clear();
			if (!hasRisk) {
				appList = cmanager.queryList("30");
				for (AppScanResult appScanResult : appList) {
					try {
						String packageName = appScanResult.getGroupName();
						ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
						if (appInfo != null) {
							hasRisk = true;
							break;
						}
					} catch (Exception e) {

					}
				}
				appList.clear();
			}
		} catch (Exception e) {

		} finally {
			if (cmanager != null) {
				cmanager.release();
			}
		}

		return hasRisk;
	}
	/**
	 * The start angle for the next clock animation. It starts at 100, so the first refresh sweeps
	 * from 100 to the computed score.
	 */
	int lastScore = 100;
	/**
	 * Uses the stored flags as a baseline and re-checks them live. When a live result differs from
	 * its stored flag, the flag is rewritten and the stored score moves: 26 points for viruses and
	 * 8 for risk, clamped to 0..100. For example, with a stored score of 90 and a virus newly
	 * found, the score becomes 64. Once the virus is gone, it returns to 90. After that, the score
	 * is animated and the status text is chosen.
	 */
	private void refreshSecurityReport() {
		PrefsManager prefsManager = PrefsManager.getInstance(activity);
		PreferenceStore securityReportPrefs = prefsManager.securityReportPrefs;
		boolean check_virus = securityReportPrefs.getBoolean(SecurityReportPref.security_report_check_virus, false);
		boolean check_risk = securityReportPrefs.getBoolean(SecurityReportPref.security_report_check_risk, false);
		// This local holds the stored has_virus flag, not a scan state. Later branches treat it as
		// "viruses present".
		boolean scan_finished = securityReportPrefs.getBoolean(SecurityReportPref.security_report_has_virus, false);
		boolean hasRisk = securityReportPrefs.getBoolean(SecurityReportPref.security_report_has_risk, false);

		// Defaults to -1 when no score has been stored. The animation step below is skipped if the
		// score is still -1.
		int score = securityReportPrefs.getInt(SecurityReportPref.security_report_last_score, -1);
		int addscore = 26;
		int decreASeconddscore = 8;
		long curTime = System.currentTimeMillis();
		long lastCheckTime = securityReportPrefs.getLong(SecurityReportPref.security_report_last_check_time, 0);
		boolean hadChecked = true;
		// Never checked: the displayed score is 0, and hadChecked stays false, so flag changes
		// below do not touch the stored score.
		if (lastCheckTime == 0) {
			score = 0;
			hadChecked = false;
		}

		// When the check_virus option is off, no live scan runs and the stored flag is used as it
		// is. The same applies to check_risk below.
		if (check_virus) {
			if (hasVirusApps()) {
				if (!scan_finished) {
					scan_finished = true;
					securityReportPrefs.putBoolean(SecurityReportPref.security_report_has_virus, true);
					if (hadChecked) {
						score -= addscore;
						if (score < 0) {
							score = 0;
						}
						securityReportPrefs.putInt(SecurityReportPref.security_report_last_score, score);
					}
				}
			} else {
				if (scan_finished) {
					scan_finished = false;
					securityReportPrefs.putBoolean(SecurityReportPref.security_report_has_virus, false);
					if (hadChecked) {
						score += addscore;
						if (score > 100) {
							score = 100;
						}
						securityReportPrefs.putInt(SecurityReportPref.security_report_last_score, score);
					}
				}
			}
		}

		if (check_risk) {
			if (hasRiskApps()) {
				if (!hasRisk) {
					hasRisk = true;
					securityReportPrefs.putBoolean(SecurityReportPref.security_report_has_risk, true);
					if (hadChecked) {
						score -= decreASeconddscore;
						if (score < 0) {
							score = 0;
						}
						securityReportPrefs.putInt(SecurityReportPref.security_report_last_score, score);
					}
				}
			} else {
				if (hasRisk) {
					hasRisk = false;
					securityReportPrefs.putBoolean(SecurityReportPref.security_report_has_risk, false);
					if (hadChecked) {
						score += decreASeconddscore;
						if (score > 100) {
							score = 100;
						}
						securityReportPrefs.putInt(SecurityReportPref.security_report_last_score, score);
					}
				}
			}
		}

		// With no virus or risk, a check that is missing or older than 24 hours (86400000 ms)
		// forces the displayed score to 0. The stored score is not changed.
		if (!hasRisk && !scan_finished) {
			if ((lastCheckTime == 0) || ((curTime - lastCheckTime) > 86400000L)) {
				score = 0;
			}
		}

		if (score != -1) {
			SecurityReportPanel.animateScoreRotation(securityClockView, lastScore, score, 800);
			lastScore = score;

		}
		TextView titleTxt = (TextView) activity.findViewById(R.id.home_status_title);
		TextView msgTxt = (TextView) activity.findViewById(R.id.home_status_txt);
		// The text is chosen in this order: virus, then risk, then a stale or missing check, then
		// the score. A score of 81 shows healthy, and 80 shows the risk text. The title is hidden
		// in every branch except the need-check one.
		if (scan_finished) {
			msgTxt.setText(R.string.home_state_dangerous);
			if (titleTxt != null) {
				titleTxt.setVisibility(View.GONE);
			}
		} else if (hasRisk) {
			msgTxt.setText(R.string.home_state_has_caution);
			if (titleTxt != null) {
				titleTxt.setVisibility(View.GONE);
			}
		} else {
			if ((lastCheckTime == 0) || ((curTime - lastCheckTime) > 86400000L)) {
				msgTxt.setText(R.string.home_state_need_check);
			} else {
				if (score > 80) {
					msgTxt.setText(R.string.home_state_healthy);
					if (titleTxt != null) {
						titleTxt.setVisibility(View.GONE);
					}
				} else {
					msgTxt.setText(R.string.home_state_risk);
					if (titleTxt != null) {
						titleTxt.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * percent is the available share of total memory, and freePercent is 100 minus that share. For
	 * example, 300 available out of 1000 total gives percent 30 and freePercent 70, shown in gray.
	 * A total of 0 leaves percent at 0, so freePercent is 100 and the text turns dark red. The
	 * clamp keeps freePercent from going below 0.
	 */
	private void refreshMemoryInfo() {

		long availMemory = FileSizeFormatter.getAvailableMemory(activity);
		long totalMemory = FileSizeFormatter.getTotalMemory(); // total memory size
		long percent = 0;
		if (totalMemory != 0) {
			percent = (availMemory * 100) / totalMemory;

		}
		if (percent > 100) {
			percent = 100;
		}
		long freePercent = 100 - percent;
		if (freePercent >= 80) {
			memoryInfoText.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_red));
		} else {
			memoryInfoText.setTextColor(activity.getResources().getColor(R.color.gray));
		}

		memoryInfoText.setText(activity.getString(R.string.text_memory_info, Long.valueOf(freePercent)));
	}

	/**
	 * Does nothing while the neverscan setting is 1, which is also its default. Otherwise it picks
	 * danger, ok or monitor-off text and posts it through TrafficNotifier. Ok needs the monitor or
	 * web block to be running.
	 */
	private void refreshMonitorStatus() {
		boolean isDanger = false;
		int neverScan = AppSettings.getIntSetting(activity, GeneralPref.neverscan, 1);

		// These are boxed Booleans. The test on them below unboxes them.
		Boolean isRunMonitor = PrefsAccessor.getBoolean(activity, MainPref.IsRunMonitor);
		Boolean isRunWebBlock = PrefsAccessor.getBoolean(activity, MainPref.IsRunWebBlock);

		if (neverScan != 1) {
			int stringResourceId;
			isDanger = AntivirusHelper.hasInstalledDangerousApp(activity) || AntivirusHelper.hasDangerFileOnDisk(activity);
			if (isDanger) {
				stringResourceId = R.string.home_state_danger;
			} else {
				if (isRunMonitor || isRunWebBlock) {
					stringResourceId = R.string.home_state_ok;
				} else {
					stringResourceId = R.string.home_state_monitor_off;
				}
			}

			// With isDanger false, both checks were negative a moment ago. Each is queried again
			// before its stored danger list is cleared.
			if (!isDanger) {

				if (!AntivirusHelper.hasInstalledDangerousApp(activity)) {
					AntivirusHelper.clearPreferences(activity, "dangerpackage");
				}

				if (!AntivirusHelper.hasDangerFileOnDisk(activity)) {
					AntivirusHelper.clearPreferences(activity, "dangerfile");
				}
			}
			Intent intent = new Intent(activity, HomePage.class);

			TrafficNotifier.setTrafficIntentAndNotify(activity, intent, activity.getString(stringResourceId), isDanger);
		}
	}

	/**
	 * Reads the anti-lost running flag, which defaults to off. Off is shown in dark red, and on is
	 * shown in medium grey.
	 */
	private void refreshAntiLostStatus() {
		PrefsManager prefsManager = PrefsManager.getInstance(activity);
		PreferenceStore aTPrefs = prefsManager.antilostPrefs;
		boolean isAntiLostOn = aTPrefs.getBoolean(AppStatePref.running, false);
		TextView txtAntiLost = (TextView) activity.findViewById(R.id.antilost_txt_secondary);
		if (isAntiLostOn) {
			// set state is on.
			txtAntiLost.setText(R.string.home_antilost_on);
			txtAntiLost.setTextColor(activity.getResources().getColor(R.color.nq_color_medium_grey));
		} else {
			// set state is off.
			txtAntiLost.setText(R.string.home_antilost_off);
			txtAntiLost.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_red));
		}
	}

	/**
	 * A last-backup time of 0 or less hides the text with INVISIBLE, which keeps its layout space.
	 * A backup from today is shown as a time, for example 14:05 becomes "02:05 " followed by the
	 * pm string. An older backup is shown as month-day, for example "03-07".
	 */
	private void refreshBackupTime() {
		TextView backupTimeTextView = (TextView) activity.findViewById(R.id.backup_time_textview);
		long lastBackupTime = BackupFacade.getLastBackupTime(activity);
		if (lastBackupTime > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(lastBackupTime);
			StringBuilder timeText = new StringBuilder();

			if (isSameDay(lastBackupTime, System.currentTimeMillis())) {
				// Calendar.HOUR runs from 0 to 11, so 12:30 shows as "00:30". The am/pm string is
				// chosen from HOUR_OF_DAY.
				int hour = c.get(Calendar.HOUR);
				if (hour < 10) {
					timeText.append("0");
				}
				timeText.append(hour);
				timeText.append(":");
				int min = c.get(Calendar.MINUTE);
				if (min < 10) {
					timeText.append("0");
				}
				timeText.append(min);
				timeText.append(" ");

				int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
				if (hourOfDay >= 12) {
					timeText.append(activity.getString(R.string.time_pm));
				} else {
					timeText.append(activity.getString(R.string.time_am));
				}

			} else {
				// Calendar.MONTH is zero-based, hence the +1.
				int month = c.get(Calendar.MONTH) + 1;
				if (month < 10) {
					timeText.append("0");
				}
				timeText.append(month);
				timeText.append("-");
				int day = c.get(Calendar.DATE);
				if (day < 10) {
					timeText.append("0");
				}
				timeText.append(day);
			}

			String backupTime = timeText.toString();
			backupTimeTextView.setText(activity.getString(R.string.home_backedup, backupTime));
			backupTimeTextView.setVisibility(View.VISIBLE);
		} else {
			backupTimeTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes the first eight characters of the stored virus database version as yyyyMMdd and counts
	 * whole days up to now, dividing milliseconds by 1000, 60, 60 and 24 with truncation. The
	 * expiry warning shows when that count is 15 or more, or when the latest known version is
	 * greater than the stored one.
	 */
	private void refreshVirusDbExpiry() {
		TextView expireTextView = (TextView) activity.findViewById(R.id.virus_db_expire);
		String verDate = PrefsAccessor.getStringWithDefault(activity, MainPref.virusDBVer, "2014042401");

		String latest = MembershipUtil.getLatestVirusVersion(activity);

		String subDate = "20110610";
		try {
			// A version shorter than 8 chars throws StringIndexOutOfBoundsException and falls back
			// to 20110610.
			subDate = verDate.substring(0, 8);
		} catch (StringIndexOutOfBoundsException e) {
			subDate = "20110610";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date();

		long days = 0;
		Date dbVerDate = null;
		try {
			dbVerDate = formatter.parse(subDate);
			days = curDate.getTime() - dbVerDate.getTime();
			days = days / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// compareTo is a character-by-character comparison. Version strings of equal length made
		// only of digits therefore order the same way as their numbers.
		if (days >= 15 || latest.compareTo(verDate) > 0) {
			expireTextView.setVisibility(View.VISIBLE);
		} else {
			expireTextView.setVisibility(View.INVISIBLE);
		}

		MembershipUtil.getUserType(activity.getApplicationContext());
	}

	/**
	 * A user with no account goes to AntiLostSignup with the extra type=20. Other users go to
	 * AccountAdminGuide. The open event is logged in both cases.
	 */
	final void openAccountManager() {
		if (MembershipUtil.isUserEmpty(activity.getApplicationContext())) {
			Intent intent = new Intent(activity, AntiLostSignup.class);
			intent.putExtra("type", 20);
			activity.startActivity(intent);
		} else {
			Intent i = new Intent(activity, AccountAdminGuide.class);
			activity.startActivity(i);
		}
		LogUtil.log(LogEvents.ACCOUNT_MANAGER_OPEN);
	}

	/**
	 * The URL is buyVipUrl followed directly by l=zh_cn or l=en_us, chosen by the device language.
	 * Then come "&" and the query string, and then "&" and the user-info query. No separator is
	 * inserted after buyVipUrl. Failures to start the viewer, such as having no browser, are
	 * caught and printed.
	 */
	final void openPayCenter() {
		StringBuilder payurl = new StringBuilder();
		StringBuilder urlCN = new StringBuilder();
		StringBuilder urlUS = new StringBuilder();
		urlCN.append(AppConstants2.buyVipUrl);
		urlCN.append("l=zh_cn");

		urlUS.append(AppConstants2.buyVipUrl);
		urlUS.append("l=en_us");

		if (DeviceInfo.isChinese()) {
			payurl.append(urlCN.toString());
			payurl.append("&");
			payurl.append(AntivirusHelper.buildQueryString(activity));
		} else {
			payurl.append(urlUS.toString());
			payurl.append("&");
			payurl.append(AntivirusHelper.buildQueryString(activity));
		}
		payurl.append("&");
		payurl.append(AntivirusHelper.buildUserInfoQuery(activity));
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payurl.toString())));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void openSoftwareUpdate() {
		// Sets the shared static AppConstants2.typeCode to "1" before the update screen starts.
		AppConstants2.typeCode = "1";

		Intent intent = new Intent(activity, SoftwareUpdate.class);
		activity.startActivity(intent);
	}

	final void openHelp() {
		Intent intent = new Intent(activity, Help.class);
		activity.startActivity(intent);
	}

	/**
	 * version is a local set to 0, so the switch picks the empty suffix. When getOsIdCode equals
	 * "350", ignoring case, the text_about_version_build_15 format is used. Otherwise the standard
	 * format is used. Both formats get VERSION_NAME and the build label.
	 */
	final void showAboutDialog() {
		String jallarenVersion = "";

		// 0: plain build, 1: release build, 2: verify build
		int version = 0;
		switch (version) {
		case 0:
			jallarenVersion = "";
			break;

		case 1:
			jallarenVersion = " (Release)";
			break;

		case 2:
			jallarenVersion = " (Verify)";
			break;

		default:
			jallarenVersion = "";
			break;
		}

		AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
		builder.setTitle(R.string.text_about_software);

		View aboutDialogView = LayoutInflater.from(activity).inflate(R.layout.about_jallaren, null);
		TextView aboutVersion = (TextView) aboutDialogView.findViewById(R.id.about_version_builder);

		if (AntivirusHelper.getOsIdCode().equalsIgnoreCase("350")) {
			aboutVersion.setText(activity.getString(R.string.text_about_version_build_15, AppConstants.VERSION_NAME, "17440" + jallarenVersion));
		} else {
			aboutVersion.setText(activity.getString(R.string.text_about_version_build, AppConstants.VERSION_NAME, "17440" + jallarenVersion));
		}

		aboutVersion.setTextColor(activity.getResources().getColor(R.color.nq_color_white));
		builder.setView(aboutDialogView);
		builder.setPositiveButton(R.string.label_ok, null);
		builder.show();

	}

	final void openLicense() {
		Uri uri = Uri.parse(activity.getString(R.string.license_file_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * Created when the panel is constructed, with a reference to this panel. The menu popup in
	 * onKeyDown passes it on.
	 */
	AdapterView.OnItemClickListener menuItemClickListener = new HomeMenuItemClickListener(this);

	/**
	 * Used as the key listener for the optional-update dialog, id 1.
	 */
	private DialogInterface.OnKeyListener dialogKeyListener = new UpdateKeyListener(this);

	/**
	 * Builds a dialog for the given id. Ids 0 and 1 are small ints, while the other cases are
	 * generated resource ids, so the two kinds do not collide. The forced-update ids (0 and
	 * text_force_softupdate) send Cancel and keys to the exit listeners. The optional ones (1 and
	 * text_version_may_update) send Cancel to updateCancelListener. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		InstallClickListener installClickListener = new InstallClickListener(this);
		ExitDialogClickListener exitDialogClickListener = new ExitDialogClickListener(this);
		ExitDialogKeyListener exitDialogKeyListener = new ExitDialogKeyListener(this);
		UpdateConfirmClickListener updateConfirmListener = new UpdateConfirmClickListener(this);
		UpdateCancelClickListener updateCancelListener = new UpdateCancelClickListener(this);
		AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
		switch (id) {
		case R.string.home_dialog_app_left:
			DialogInterface.OnClickListener noneBtnListener = new EmptyDialogClickListener(this);
			// falls through to the forced update dialog

		case 0:
			builder.setTitle(R.string.app_name);
			builder.setMessage(updateMessage);
			builder.setPositiveButton(R.string.label_ok, updateConfirmListener);
			builder.setNegativeButton(R.string.label_cancel, exitDialogClickListener);
			builder.setOnKeyListener(exitDialogKeyListener);
			dialog = builder.create();
			break;

		case 1:
			builder.setTitle(R.string.app_name);
			builder.setMessage(updateMessage);
			builder.setPositiveButton(R.string.label_ok, updateConfirmListener);
			builder.setNegativeButton(R.string.label_cancel, updateCancelListener);
			builder.setOnKeyListener(dialogKeyListener);
			dialog = builder.create();
			break;

		case R.string.text_version_may_update:
			builder.setTitle(R.string.app_name);
			builder.setMessage(activity.getString(R.string.text_version_may_update, formatAppSize(activity)));
			builder.setPositiveButton(R.string.label_ok, updateConfirmListener);
			builder.setNegativeButton(R.string.label_cancel, updateCancelListener);
			dialog = builder.create();
			break;

		// The message is copied into the builder before noticeMessage is reset, so the reset does
		// not blank this dialog.
		case R.string.SEND_RECEIVE_ERROR:
			builder.setTitle(R.string.app_name);
			builder.setMessage(noticeMessage);
			builder.setPositiveButton(R.string.label_ok, null);
			noticeMessage = "";
			dialog = builder.create();
			break;

		// Offers only Install or Exit, and back-key handling goes to the exit listener.
		case R.string.text_version_not_compatible:
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.text_version_not_compatible);
			builder.setPositiveButton(R.string.label_install, installClickListener);
			builder.setNegativeButton(R.string.label_exit, exitDialogClickListener);
			builder.setOnKeyListener(exitDialogKeyListener);
			dialog = builder.create();
			break;

		case R.string.text_force_softupdate:
			builder.setTitle(R.string.app_name);
			builder.setMessage(activity.getString(R.string.text_force_softupdate, formatAppSize(activity)));
			builder.setPositiveButton(R.string.label_ok, updateConfirmListener);
			builder.setNegativeButton(R.string.label_cancel, exitDialogClickListener);
			builder.setOnKeyListener(exitDialogKeyListener);
			dialog = builder.create();
			break;

		case R.string.text_activate_succ:
			builder.setTitle(R.string.label_activate);
			builder.setMessage(R.string.text_activate_succ);
			builder.setPositiveButton(R.string.label_ok, null);
			dialog = builder.create();
			break;
		case R.string.is_in_download_promotion:
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.is_in_download_promotion);
			builder.setPositiveButton(R.string.label_ok, null);
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Deactivates the ChargeManager singleton if one exists, closes the traffic database, and
	 * drops this panel's references. It then clears the static state kept by SecurityReportModel
	 * and MultiChargesActivity, and releases LogEvents, which onCreate initialised.
	 */
	@Override
	public void onHostDestroy() {
		super.onHostDestroy();
		if (ChargeManager.getInstance() != null) {
			ChargeManager.getInstance().setActive(false);
		}

		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}
		noticeMessage = null;
		notificationManager = null;
		notification = null;
		updateMessage = null;
		slidePanelScrollbar = null;

		clearSecurityReportState();
		LogEvents.release(activity.getApplicationContext());
	}

	/**
	 * Handles a newly delivered intent in the same way handleUpdateIntent handles the original
	 * one. It opens the downloader when isUpdateSoftShowDialog is true, then removes that extra.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		boolean isUpdateSoftShowDialog = intent.getBooleanExtra("isUpdateSoftShowDialog", false);
		if (isUpdateSoftShowDialog) {
			Intent updateSoftIntent = new Intent(activity, SoftwareUpdateDownloader.class);
			activity.startActivity(updateSoftIntent);
		}
		intent.removeExtra("isUpdateSoftShowDialog");
	}


	/**
	 * Sets the static app lists and MultiChargesActivity.currentInstance to null, so that they do
	 * not outlive this panel.
	 */
	private void clearSecurityReportState() {
		if (SecurityReportModel.riskAppList != null) {
			SecurityReportModel.riskAppList = null;
		}

		if (SecurityReportModel.privacyAppList != null) {
			SecurityReportModel.privacyAppList = null;
		}

		if (SecurityReportModel.installedAppList != null) {
			SecurityReportModel.installedAppList = null;
		}

		if (MultiChargesActivity.currentInstance != null) {
			MultiChargesActivity.currentInstance = null;
		}
	}

	/**
	 * bindStatusViews and the setup methods run here, before any resume, because the refresh
	 * methods depend on the fields they assign. Setting firstCreate and updateCheckPending to true
	 * makes the next onHostResume run the update check once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		securityClockView = activity.findViewById(R.id.clock_pointer_main);
		updateCheckPending = true;
		firstCreate = true;

		bindStatusViews();
		setupVirusScanButton();
		setupSystemOptButton();
		setupAntiHarassButton();
		setupBackupButton();
		setupAntiLostButton();
		setupWebProtectionButton();

		setupQuickScanButton();
		setupCustomSettingsButton();
		setupMemberLayout();
		setupPointsLayout();

		LogEvents.init(activity.getApplicationContext());
		LogUtil.log(LogEvents.HOME_CREATE);
		ActivityHolder.showMessage(activity.getApplicationContext(), "1100");
	}

	/**
	 * Only stores text for the SEND_RECEIVE_ERROR dialog. For arg1 27, obj must be a String, or
	 * the cast throws. arg1 38 is ignored, and any other code is formatted into
	 * text_unprocess_message.
	 */
	@Override
	protected void handleCustomMessage(Message msg) {
		switch (msg.arg1) {
		case 27:
			noticeMessage = (String) msg.obj;
			break;

		case 38:
			break;

		default:
			noticeMessage = activity.getString(R.string.text_unprocess_message, msg.arg1);
			break;
		}
	}

	private void clearExitPending() {
		exitPending = false;
	}

	/**
	 * Set by the first back-key release in onKeyUp. A back-key press while it is set exits the
	 * app. onHostResume and onPageShown clear it.
	 */
	private boolean exitPending = false;
	/**
	 * onPageShown sets it and onPageLeft clears it. checkSoftwareUpdate checks it.
	 */
	private boolean visible = true;

	/**
	 * Exiting takes two presses. The first release sets exitPending and shows a toast, and the
	 * second press finishes the activity. On that exit, a pending forced or optional update posts
	 * notification 111 when the display type is 2, which is also the default. The menu key shows
	 * the settings popup with the pressed icon.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (exitPending && (keyCode == KeyEvent.KEYCODE_BACK)) {

			PrefsManager prefsManager = PrefsManager.getInstance(activity);
			PreferenceStore jallarenPrefs = prefsManager.jallarenPrefs;
			Integer displayType = jallarenPrefs.getInt(GeneralPref.softwaredisplaytype, 2);
			int type = jallarenPrefs.getInt(GeneralPref.softwareupdatetype, 0);
			int uType = type;

			// 2: forced update, 1: optional update
			if (uType == 2 || (uType == 1 && updateCheckPending)) {
				String notiString = "";
				String nofiString1 = "";
				if (uType == 2) {
					// The notification text is the server message when it is non-empty, and the
					// formatted default otherwise. The second string is always the formatted
					// default.
					notiString = (AppSettings.getSoftForceUpdateMessage(activity).length() > 0)?AppSettings.getSoftForceUpdateMessage(activity):activity.getString(R.string.text_force_softupdate, formatAppSize(activity));
					nofiString1 = activity.getString(R.string.text_force_softupdate, formatAppSize(activity));
				}
				if (uType == 1) {
					notiString = (AppSettings.getSoftUpdateMessage(activity).length() > 0)?AppSettings.getSoftUpdateMessage(activity):activity.getString(R.string.text_version_may_update, formatAppSize(activity));
					nofiString1 = activity.getString(R.string.text_version_may_update, formatAppSize(activity));
				}
				if (displayType == 2) {
					notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
					notification = NotificationHelper.buildNotification(activity, activity.getString(R.string.text_sina_softupdate), notiString, nofiString1);
					notificationManager.notify(111, notification);
				}
			}
			if (exitPending) {
				LogUtil.log(LogEvents.HOME_EXIT);
				ActivityHolder.showMessage(activity, "1133");
				// Selected software ids are cleared before finish, so the next launch starts
				// without them.
				clearStoreState();
				activity.finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The pressed icon set here stays until onDismiss puts the normal one back.
			activity.findViewById(R.id.customsettings).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
			settingsPopup = PopupHelper.showListPopup(activity, loadSettingsItems(), menuItemClickListener, customSettingsButton, this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = activity.getMenuInflater();
		menuInflater.inflate(R.menu.antivirus_main, menu);
		LogUtil.log("1138");
		ActivityHolder.showMessage(activity, "1138");
		return true;
	}

	/**
	 * Returns false for items it does not know, so the host can handle them, and true otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.antivirus_main_menuitem_account_manager:
			openAccountManager();
			LogEvents.record(LogEvents.MENU_ACCOUNT_MANAGER);
			LogUtil.log(LogEvents.MENU_ACCOUNT_MANAGER);
			break;

		case R.id.antivirus_main_menuitem_setting:
			openSettings();
			break;

		case R.id.jallaren_pay_center:
			openPayCenter();
			break;

		case R.id.antivirus_main_menuitem_recommend:
			shareRecommend(activity);
			LogUtil.log(LogEvents.MENU_RECOMMEND);
			break;

		case R.id.antivirus_main_menuitem_mynetqin:
			openMyJallaren();
			break;

		case R.id.antivirus_main_menuitem_feedback:
			AntivirusHelper.openFeedback(activity);
			LogUtil.log("1139");
			ActivityHolder.showMessage(activity, "1139");
			break;

		// An already-downloaded package opens the downloader directly. Without one, the update
		// screen opens only when the network is ready, and a toast shows otherwise. The menu event
		// is logged only on that second path.
		case R.id.antivirus_main_menuitem_update:
			if (isUpdatePackageDownloaded()) {
				Intent intent = new Intent(activity, SoftwareUpdateDownloader.class);
				activity.startActivity(intent);
			} else {
				if (DeviceInfo.isNetworkReady(activity)) {
					openSoftwareUpdate();
				} else {
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.text_sina_nonetsoftupdatetip), Toast.LENGTH_LONG).show();
				}
				LogUtil.log(LogEvents.MENU_SOFTWARE_UPDATE);
			}
			break;

		case R.id.antivirus_main_menuitem_log:
			openLogManager();
			break;

		case R.id.antivirus_main_menuitem_help:
			openHelp();
			break;

		case R.id.antivirus_main_menuitem_about:
			showAboutDialog();
			break;

		case R.id.antivirus_main_menuitem_license:
			openLicense();
			break;

		// onPrepareOptionsMenu makes this item visible and enabled only for members whose type is
		// not PREMIUM, MEMBER or DEFAULT.
		case R.id.antivirus_main_menuitem_unsubscribe:
			ChargeManager.startProcessor10(activity, null);
			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * true from onCreate until the end of the first onHostResume. It limits checkSoftwareUpdate to
	 * that first resume.
	 */
	private boolean firstCreate = true;

	@Override
	public void onHostPause() {
		super.onHostPause();
	}

	/**
	 * Consumes the first back-key release and arms the exit. A release while the exit is armed
	 * disarms it and passes the event to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(activity.getApplicationContext(), R.string.exit_manager, Toast.LENGTH_SHORT).show();
				return true;
			} else {
				clearExitPending();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem itemUnsubscribe = menu.findItem(R.id.antivirus_main_menuitem_unsubscribe);
		if (MembershipUtil.isMember(activity) && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_PREMIUM && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_MEMBER && MembershipUtil.getUserType(activity) != MembershipUtil.USER_TYPE_DEFAULT) {
			itemUnsubscribe.setVisible(true);
			itemUnsubscribe.setEnabled(true);
		} else {
			itemUnsubscribe.setVisible(false);
			itemUnsubscribe.setEnabled(false);
		}
		return true;
	}

	/**
	 * Runs in this order: anti-lost flags and the SMS registration prompt, the security report,
	 * the intent's update extra, the one-time update check, resetting exitPending, and then each
	 * status refresh. firstCreate is cleared only at the end, so every later resume skips the
	 * update check.
	 */
	@Override
	protected void onHostResume() {
		super.onHostResume();
		PrefsManager.getInstance(activity).antilostPrefs.putBoolean(AppStatePref.is_exit_setting, true);

		AntiLostMain.lastAction = 0;

		if (PrefsManager.getInstance(activity).guideRegisterPrefs.getBoolean(SmsRegisterPref.sms_register_is_need_to_register, false)) {
			SmsRegisterManager.getInstance(activity).showConfirmDialog(null, activity, null);
		}

		AntiLostState.mode = 2;
		refreshSecurityReport();

		handleUpdateIntent();

		if (firstCreate) {
			checkSoftwareUpdate();
		}

		PreferenceStore setPrefs = PrefsManager.getInstance(activity).jallarenPrefs;
		exitPending = false;

		refreshVirusDbExpiry();

		refreshAntiLostStatus();

		refreshBackupTime();

		refreshMonitorStatus();

		TextView memberStatusBar = null;
		memberStatusBar = (TextView) activity.findViewById(R.id.member_text);
		memberStatusBar.setText(R.string.lable_member_title);

		// The guide-to-member flag is cleared once it has been seen as true.
		if (setPrefs.getBoolean(GeneralPref.guidetomember, false)) {
			setPrefs.putBoolean(GeneralPref.guidetomember, false);
		}

		refreshMemoryInfo();

		// With the points mall enabled, the points layout replaces the member layout. A Handler
		// created here posts to the current thread's looper and restarts the animation after 1000
		// ms.
		if (PointsMall2.isPointsMallEnabled()) {
			memberLayout.setVisibility(View.INVISIBLE);
			pointSmallLayout.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new AnimationRestartRunnable(this), 1000 * 1);
		} else {
			memberLayout.setVisibility(View.VISIBLE);
			pointSmallLayout.setVisibility(View.GONE);
		}

		firstCreate = false;
	}

	/**
	 * visible is set to true when the page is shown, before its refresh. onPageLeft sets it to
	 * false, which stops checkSoftwareUpdate.
	 */
	@Override
	protected void onPageShown() {
		// visible is set before the refresh, so that update logic which runs during this page's
		// refresh sees the panel as shown.
		visible = true;
		super.onPageShown();
		refreshMonitorStatus();
		refreshSecurityReport();
		clearExitPending();
	}

	@Override
	protected void onPageLeft() {
		visible = false;
		super.onPageLeft();
	}

	@Override
	public void onDismiss() {
		// Clears settingsPopup and puts back the unpressed icon. The activity null check guards
		// dismissals that happen after teardown.
		if (activity != null) {
			settingsPopup = null;
			activity.findViewById(R.id.customsettings).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_settings_menu));
		}
	}

	/**
	 * Caches the status image views and memoryInfoText. onCreate runs this before the button
	 * setup.
	 */
	private void bindStatusViews() {
		virusScanImage = (ImageView) activity.findViewById(R.id.home_virscan_img);
		systemOptImage = (ImageView) activity.findViewById(R.id.home_system_opt_img);
		webProtectionImage = (ImageView) activity.findViewById(R.id.home_web_protection_img);
		antiHarassImage = (ImageView) activity.findViewById(R.id.home_antiharass_img);

		backupImage = (ImageView) activity.findViewById(R.id.backup_img);
		antiLostImage = (ImageView) activity.findViewById(R.id.home_antilost_img);
		memoryInfoText = (TextView) activity.findViewById(R.id.home_system_opt_memory_info);

	}

	/**
	 * Field initializers run while the panel is constructed, before onCreate. The setup methods
	 * therefore always find this single shared listener already set.
	 */
	private View.OnTouchListener iconTouchListener = new HomeIconTouchListener(this);

}
