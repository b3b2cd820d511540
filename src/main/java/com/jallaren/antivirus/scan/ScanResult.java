/*
 * Displays the results of a scan as a list of flagged files and apps under a summary banner, and
 * handles leaving the screen. onCreate takes the raw results from static fields of whichever
 * screen launched it: the security report model, the periodic tip, the periodic scanner or the
 * live scan engine. initResultList and checkPayment then turn those results into AppItem rows,
 * grouped by kind and risk level. Each onResume checks again which flagged files still exist and
 * whether the virus database counts as out of date, and each onPause stores how many detected
 * viruses remain. Pressing back runs handleExit, which either warns about viruses still present or
 * records the outcome and finishes.
 */
package com.jallaren.antivirus.scan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ShowShareListActivity;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.antivirus.securityreport.SecurityReportModel;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * Rows in resultRows are AppItem objects. Type 0 is a file found by the local engine and type 1 is
 * an installed app, and the click, exit and refresh logic all branch on that field.
 */
public class ScanResult extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private ListView resultListView;
	ScanResultAdapter resultAdapter;

	PackageManager packageManager;

	private View removeButton;
	/**
	 * Raw ResultEntry objects from the local engine. Entry type 1 is a file and type 2 is an app
	 * package, which checkPayment matches against appScanItems by package name.
	 */
	Vector scanItems;
	/**
	 * AppScanResult objects from the cloud lookup; each one yields at most one row.
	 */
	ArrayList appScanItems;
	int scanDurationSeconds;
	int scanCount;
	/**
	 * AppItem rows in the order checkPayment builds them. refreshResultState changes these items
	 * in place and then calls notifyDataSetChanged.
	 */
	ArrayList resultRows;
	boolean scanActivityFlag;

	/**
	 * Raised by checkPayment for each unmatched cloud app that carries a virus name, and added to
	 * scanItems.size() to give the virus total.
	 */
	int fileVirusCount = 0;
	/**
	 * Raised by checkPayment for each unmatched cloud app at level 20 or 30, and shown as the risk
	 * total.
	 */
	int riskCount = 0;

	/**
	 * Only the live-scan branch of onCreate can set this to false. It gates the neverscan reset,
	 * the undeleted-virus report and the not-finished banner.
	 */
	boolean scanCompleted = true;

	/**
	 * Value 2 is also handled, for entry from the security report. The field is static, so it
	 * keeps the last launch source after this instance ends.
	 */
	static int scanFrom = 0; // 0:从主界面扫描，1：从提醒界面扫描

	ProgressDialog progressDialog2 = null;
	Handler uiHandler = new ScanResultHandler(this);

	/**
	 * Compared with AppConstants2.codeThreeAlt in onCreate to select the periodic scanner's
	 * results.
	 */
	private int showWhat;
	/**
	 * When non-null, onCreate logs the run as a finished periodic scan.
	 */
	private String entryTag;

	/**
	 * Opens the system uninstall screen only when resultCode is nonzero and the package is still
	 * installed. A missing package returns quietly, and a result of 0 skips the prompt. A failure
	 * to start the intent is printed and ignored.
	 */
	public static void uninstallPackage(int resultCode, String apkName,
			Context context) {
		if (resultCode != 0) {
			PackageManager pm = context.getPackageManager();
			try {
				pm.getApplicationInfo(apkName,
						PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}

			try {
				Uri packageUri = Uri.fromParts("package", apkName, null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageUri);
				context.startActivity(uninstallIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On a rooted device a direct uninstall is tried first, and its result decides whether the
	 * system prompt is still shown. Otherwise -1 forces the prompt.
	 */
	public static void uninstallVirusPackage(String apkName, Context context) {

		if (CloudUploadManager.isRooted()) {
			int resultCode = JallaRenPackageManager.uninstall(apkName);
			uninstallPackage(resultCode, apkName, context);
		} else {
			uninstallPackage(-1, apkName, context);
		}
	}

	/**
	 * An empty list still opens the share screen. Only a list of exactly one name that contains
	 * EICAR, in any letter case, opens nothing.
	 */
	void openShareList(ArrayList appList) {
		if (appList.size() == 1
				&& ((String) appList.get(0)).toUpperCase().indexOf("EICAR") >= 0) { // 如果只有一个eiciar病毒
		} else {
			Intent i = new Intent(this, ShowShareListActivity.class);
			i.putStringArrayListExtra("viruslist", appList);
			startActivity(i);
		}
	}

	/**
	 * Sets the report's risk-check flag only when riskNumber is positive. Zero or less leaves the
	 * stored value as it is.
	 */
	void sendPaymentMessage(int riskNumber) {
		if (riskNumber > 0) {
			PrefsManager.getInstance(this).securityReportPrefs.put(
					SecurityReportPref.security_report_check_risk, true);
		}
	}

	/**
	 * 删除病毒文件
	 */
	public static void deleteVirusFile(String fullpath) {
		// A missing path does nothing, and the result of delete is not checked.
		File file = new File(fullpath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Runs on every pause. When the scan finished and found anything, it counts rows that still
	 * carry a virus name and whose file is present, then stores that number. Rows flagged
	 * fileMissing by refreshResultState count as removed.
	 */
	private void reportUndeletedVirusCount() {
		if (scanCompleted && scanItems != null
				&& scanItems.size() + fileVirusCount > 0) {
			int virusCount = 0;
			for (int i = 0; i < resultRows.size(); i++) {
				AppItem item = (AppItem) resultRows.get(i);
				if (item.virusName != null && item.virusName.length() > 0) {
					if (!item.fileMissing) {
						virusCount++;
					}
				}
			}
			PrefsManager.getInstance(this).jallarenPrefs.put(
					GeneralPref.nodeletevirusnum, virusCount);
		}

	}

	/**
	 * Must run after scanItems, appScanItems and removeButton are set, because checkPayment fills
	 * the new resultRows and the empty case hides removeButton.
	 */
	private void initResultList() {
		resultRows = new ArrayList(2);
		checkPayment();
		if (resultRows.size() <= 0) {//返回后，最小的高度
			removeButton.setVisibility(View.GONE);
			// With no rows, the back control is given wrap-content height and centered
			// horizontally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			backLayout.setLayoutParams(params);
		}
		resultAdapter = new ScanResultAdapter(this, resultRows, removeButton);
		resultListView = (ListView) findViewById(R.id.result_list);
		resultListView.setOnItemClickListener(this);
		resultListView.setAdapter(resultAdapter);
	}

	/**
	 * Sets the security report's virus-check flag; nothing in this class clears it.
	 */
	final void markVirusReported() {
		PrefsManager.getInstance(this).securityReportPrefs.put(
				SecurityReportPref.security_report_check_virus, true);
	}

	/**
	 * Decides what leaving does, and always returns true so the back key is consumed. Rows whose
	 * file is gone give their virus names to the share list, and app rows still present at level
	 * 20 or 30 count as installed risks.
	 */
	final boolean handleExit() {
		LogUtil.log(LogEvents.scanResultExit, "0", "0", "0");
		ActivityHolder.showMessage(this, LogEvents.scanResultExit, "0", "0", "0");
		ArrayList virusAppList = new ArrayList();
		int installedRiskCount = 0;
		for (int i = 0; i < resultRows.size(); i++) {
			AppItem item = (AppItem) resultRows.get(i);
			if (item.fileMissing) {
				if (item.virusName != null && item.virusName.length() > 0) {
					virusAppList.add(item.virusName);
				}
			}
			if (item.type == 1 && (item.securityLevel == 20 || item.securityLevel == 30)
					&& !item.fileMissing) {
				installedRiskCount++;
			}
		}

		// Detections exist. If any virus row's file is still present, the user is asked before
		// leaving; otherwise the code shares, wipes the stored danger lists and finishes. Example:
		// two virus rows with one deleted gives virusCount 1 and shows the dialog.
		if (scanItems != null && scanItems.size() + fileVirusCount > 0) {
			int virusCount = 0;
			for (int i = 0; i < resultRows.size(); i++) {
				AppItem item = (AppItem) resultRows.get(i);
				if (item.virusName != null && item.virusName.length() > 0) {
					if (!item.fileMissing) {
						virusCount++;
					}
				}
			}

			// The OK listener receives the share list and the risk count. Cancel only closes the
			// dialog, and the screen stays open.
			if (virusCount > 0) { // have undeleted virus
				final ArrayList appList = virusAppList;
				final int riskNumber = installedRiskCount;
				AlertDialog.Builder builder = DialogUtil.createBuilder(this);
				builder.setTitle(getString(R.string.nodeal_virus_title));
				builder.setMessage(getString(R.string.nodeal_virus_desc));
				builder.setPositiveButton(getString(R.string.label_ok), new ScanResultExitListener(this, appList, riskNumber));
				builder.setNegativeButton(getString(R.string.label_cancel), null);
				builder.show();
			} else {
				openShareList(virusAppList);

				// 删除所有的病毒信息
				AntivirusHelper.clearPreferences(this, "dangerpackage");
				AntivirusHelper.clearPreferences(this, "dangerfile");
				sendPaymentMessage(installedRiskCount);
				finish();
			}
		} else {
			// Reached when scanItems is null or the detection sum is zero. The screen finishes
			// either way, and the share list opens first only when some rows were removed.
			if (virusAppList.size() > 0) {
				openShareList(virusAppList);
				sendPaymentMessage(installedRiskCount);
				finish();
			} else {
				sendPaymentMessage(installedRiskCount);
				finish();
			}
		}

		return true;
	}

	/**
	 * Runs on each resume. Every row whose fullPath no longer exists is marked fileMissing and
	 * unselected, and a row whose file reappears is marked present again.
	 */
	final void refreshResultState() {
		for (int i = 0; i < resultRows.size(); i++) {
			AppItem item = (AppItem) resultRows.get(i);
			File reportFile = new File(item.fullPath);
			if (reportFile.exists()) {
				item.fileMissing = false;
			} else {
				item.fileMissing = true;
				item.selected = false;
				// A removed row that came from the scan, carries a virus name or has level 1 to 10
				// sets guidetomember, except when scanFrom is 1.
				if (item.scanned || (item.virusName != null && item.virusName.length() > 0) || (item.securityLevel > 0 && item.securityLevel <= 10)) {
					if (scanFrom != 1) { // 不是从定期扫描过来的
						PrefsManager.getInstance(getApplicationContext()).jallarenPrefs.put(GeneralPref.guidetomember, true);
					}
				}
			}

		}

		resultAdapter.notifyDataSetChanged();

		RelativeLayout resultDatabase = (RelativeLayout) findViewById(R.id.scan_result_db_expired);
		LinearLayout dnState = (LinearLayout) findViewById(R.id.database_state);
		// A different view from the backLayout field: the database_result layout, shown together
		// with the expiry notice.
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.database_result);

		// All three database views share one visibility, and the notice is clickable only while
		// shown.
		if (isDatabaseExpired()) {
			resultDatabase.setVisibility(View.VISIBLE);
			dnState.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.VISIBLE);
			resultDatabase.setOnClickListener(new ScanResultFixClickListener(this));
		} else {
			resultDatabase.setVisibility(View.GONE);
			dnState.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 提示是否数据库过期
	 * @return true 过期，false，没过期
	 */
	private boolean isDatabaseExpired() {
		// Expired when the latest known version sorts after the stored one as a string, or when
		// the stored date is 15 or more days before today. Example: a stored date 20 days ago
		// gives resultDay 20, so the result is true even if the versions match.
		boolean flag = false;
		String newVirusDBVer = MembershipUtil
				.getLatestVirusVersion(getApplicationContext());
		// The default applies when no version has been stored.
		String oldVirusDBVer = PrefsAccessor.getStringWithDefault(
				this, MainPref.virusDBVer, "2014042401");

		if (newVirusDBVer.compareTo(oldVirusDBVer) > 0) {
			flag = true;
		}

		// The first 8 characters are read as yyyymmdd. If they are not numeric, the 2011/8/1
		// fallback makes the database count as old, as it does for a string shorter than 8
		// characters.
		int year = 2011, month = 8, day = 1;
		try {
			year = Integer.parseInt(oldVirusDBVer.substring(0, 4));
			month = Integer.parseInt(oldVirusDBVer.substring(4, 6));
			day = Integer.parseInt(oldVirusDBVer.substring(6, 8));
		} catch (NumberFormatException | StringIndexOutOfBoundsException e1) {
			year = 2011;
			month = 8;
			day = 1;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		java.util.Date date = new Date();
		long resultDay = 0;
		java.util.Date virusDBdate = null;
		try {
			virusDBdate = format.parse(year + "/" + month + "/" + day);
			// Formatting today and parsing it back drops the time of day, so the difference is a
			// count of whole days.
			java.util.Date nowdate = format.parse(format.format(date));
			resultDay = nowdate.getTime() - virusDBdate.getTime();
			resultDay = resultDay / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (resultDay < 15) {
			return flag;
		} else {
			return true;
		}

	}

	/**
	 * Builds resultRows in consecutive blocks: local file detections first, then app rows placed
	 * with a running index per block. Each counter is the size of its block, so an insert at the
	 * sum of the earlier counters lands at the end of its own block. The blocks are then sorted
	 * one by one, and every detection is also recorded in the stored danger lists.
	 */
	void checkPayment() {
		int itemCount = 0;
		int applicationCount = 0;
		int virusCount = 0;
		int safeCount = 0;
		int redCount = 0;
		int yellowCount = 0;

		if (scanItems != null) {
			itemCount = 0;
			// 将病毒文件信息存储在本地xml中
			for (int i = 0; i < scanItems.size(); i++) {
				// Every engine entry, file or app, is recorded as a danger package, but only type
				// 1 entries become rows in this loop.
				ResultEntry entry = (ResultEntry) scanItems.get(i);
				AntivirusHelper.addDangerPackage(this, entry.packageName, entry.fullPath, entry.virusName);
				AppItem item = new AppItem();
				item.scanned = true;
				if (entry.type == 1) {
					// A file entry (entry type 1) becomes row type 0, the type that the click and
					// exit logic treat as a file.
					item.type = 0;
					item.fileName = entry.fileName;
					item.fullPath = entry.fullPath;
					item.virusName = entry.virusName;
					item.virusClass = entry.virusClass;
					item.nickname = entry.nickname;
					item.selected = true; // 病毒文件默认勾选删除?
					resultRows.add(itemCount++, item);

					// 将病毒文件名写到xml
					AntivirusHelper.addDangerFile(this, item.fullPath, item.virusName);
				}
			}
		}

		if (appScanItems != null) {
			applicationCount = 0;
			virusCount = 0;
			safeCount = 0;
			redCount = 0;
			yellowCount = 0;

			ArrayList apps = appScanItems;
			for (int i = 0; i < apps.size(); i++) {
				AppScanResult cloudApp = (AppScanResult) apps.get(i);
				boolean flag = false;
				String pkgName = cloudApp.getGroupName();
				// Only apps with a virus name are recorded as danger packages.
				if (!TextUtils.isEmpty(cloudApp.getApkKey())) {
					AntivirusHelper.addDangerPackage(this,
							cloudApp.getGroupName(), cloudApp.getKeyword(),
							cloudApp.getApkKey());
				}

				// An app matched case-insensitively to a type 2 engine entry takes the engine's
				// virus details. The first match wins, and the cloud level, when present, replaces
				// the default 40.
				if (scanItems != null) {
					for (int j = 0; j < scanItems.size(); j++) {
						ResultEntry entry = (ResultEntry) scanItems.get(j);
						if (entry.type == 2
								&& entry.packageName
								.compareToIgnoreCase(pkgName) == 0) {
							AppItem item = new AppItem();
							item.scanned = true;
							item.type = 1;
							item.apkName = entry.apkName;
							item.packageName = entry.packageName;
							item.fullPath = entry.fullPath;
							item.virusName = entry.virusName;
							item.virusClass = entry.virusClass;
							item.nickname = entry.nickname;
							item.selected = true; // 病毒默认勾选删除？
							item.securityLevel = 40;
							if (cloudApp != null
									&& cloudApp.getRiskLevel() != null) {
								item.securityLevel = Integer
										.parseInt(cloudApp.getRiskLevel());
							}
							// Goes at the end of the first app block, after the file rows.
							resultRows.add(itemCount + applicationCount++,
									item);
							flag = true;
							break;
						}
					}
				}

				// Unmatched apps use cloud data only and are placed by level. Level 10 joins the
				// first app block, levels 20, 30 and 40 each get their own block, and any other
				// level goes last. Example with 2 file rows and one matched app: a level-20 app is
				// added at 2+1+0 = 3, then a level-40 app at 2+1+1+0+0 = 4.
				if (!flag) {
					AppItem item = new AppItem();
					item.icon = cloudApp.getIcon();
					item.type = 1;
					item.apkName = cloudApp.getAlias();
					item.packageName = cloudApp.getGroupName();
					item.fullPath = cloudApp.getKeyword();
					if (cloudApp.getRiskLevel() != null) {
						item.securityLevel = Integer
								.parseInt(cloudApp.getRiskLevel());
						item.levelText = cloudApp.getVersionName();
					} else {
						item.securityLevel = 40;
						item.levelText = getString(R.string.text_security_level_unknown);
					}
					item.vendor = cloudApp.getVendor();
					item.serverId = cloudApp.getScanTime();
					item.virusName = cloudApp.getApkKey();

					// Cloud virus names count toward fileVirusCount and are written to the log.
					if (item.virusName != null && item.virusName.length() > 0) {
						fileVirusCount++;
						LogWriter.write(110, item.packageName,
								item.virusName, "", getFilesDir().getPath());
					}

					// Levels 10, 20 and 30 are preselected for removal, and 20 and 30 also raise
					// riskCount.
					switch (item.securityLevel) {
						case 10:
							item.selected = true;
							resultRows.add(itemCount + applicationCount++,
									item);
							break;
						case 20:
							item.selected = true;
							resultRows.add(itemCount + applicationCount
									+ virusCount++, item);
							riskCount++;
							break;
						case 30:
							item.selected = true;
							resultRows.add(itemCount + applicationCount
									+ virusCount + safeCount++, item);
							riskCount++;
							break;
						case 40:
							resultRows
									.add(itemCount + applicationCount + virusCount
											+ safeCount + redCount++, item);
							break;
						default:
							resultRows.add(itemCount + applicationCount + virusCount
									+ safeCount + redCount + yellowCount++, item);
					}
				}
			}

			// Each block is sorted on its own, so the block order stays fixed while rows within a
			// block follow the comparator.
			ScanResultNameComparator comparator = new ScanResultNameComparator(
					this);
			Collections.sort(resultRows.subList(itemCount, itemCount
					+ applicationCount), comparator);

			Collections.sort(resultRows.subList(itemCount + applicationCount,
					itemCount + applicationCount + virusCount), comparator);

			Collections.sort(resultRows.subList(itemCount + applicationCount
					+ virusCount, itemCount + applicationCount + virusCount
					+ safeCount), comparator);

			Collections.sort(resultRows.subList(itemCount + applicationCount
					+ virusCount + safeCount, itemCount + applicationCount
					+ virusCount + safeCount + redCount), comparator);

			Collections.sort(resultRows.subList(itemCount + applicationCount
					+ virusCount + safeCount + redCount, itemCount
					+ applicationCount + virusCount + safeCount + redCount
					+ yellowCount), comparator);
		}
	}

	/**
	 * Counts the selected rows for the message. The positive button hands over to
	 * ScanResultDeleteConfirmListener, and cancel goes to DialogDismissListener.
	 */
	void confirmDeleteSelected() {
		int count = 0;
		for (int i = 0; i < resultRows.size(); i++) {
			if (((AppItem) resultRows.get(i)).selected) {
				count++;
			}
		}
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(R.string.title_warm_reminder);
		builder.setMessage(getString(
				R.string.text_confirm_delete_selected_item, count));
		builder.setPositiveButton(R.string.label_delete,
				new ScanResultDeleteConfirmListener(this));
		builder.setNegativeButton(R.string.label_cancel,
				new DialogDismissListener(this));
		builder.show();
	}

	/**
	 * Takes results from one of four sources, then builds the screen. The early finish for an
	 * empty periodic result returns before any layout is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.reportEvent(this, "扫描结果", 1);
		Intent intent = getIntent();
		scanFrom = intent.getIntExtra("from", 0);
		entryTag = intent.getStringExtra(LogEvents.extraTag);
		showWhat = intent.getIntExtra("showWhat", 0);

		if (scanFrom == 2) { // 安全报告里面点击风险闪烁信息过来的
			scanItems = new Vector();
			appScanItems = new ArrayList();

			// Installed-list items become engine entries. Those with a package name also have
			// their cloud level forced to 10 and become type 2, so checkPayment pairs them; the
			// rest are type 1 files.
			if (SecurityReportModel.installedAppList != null) {
				for (AppScanResult cloudApp : (ArrayList<AppScanResult>) SecurityReportModel.installedAppList) {
					ResultEntry entry = new ResultEntry();
					entry.fileName = new File(cloudApp.getKeyword()).getName();
					entry.fullPath = cloudApp.getKeyword();
					entry.virusName = cloudApp.getApkKey();
					entry.packageName = cloudApp.getGroupName();
					entry.apkName = cloudApp.getAlias();

					scanItems.add(entry);

					if (cloudApp.getGroupName() != null
							&& cloudApp.getGroupName().length() > 0) {
						cloudApp.setRiskLevel("10");
						appScanItems.add(cloudApp);
						entry.type = 2;
					} else {
						entry.type = 1;
					}
				}

			}

			if (SecurityReportModel.riskAppList != null) {
				for (AppScanResult cloudApp : (ArrayList<AppScanResult>) SecurityReportModel.riskAppList) {
					appScanItems.add(cloudApp);
				}
			}

			if (SecurityReportModel.privacyAppList != null) {
				for (AppScanResult cloudApp : (ArrayList<AppScanResult>) SecurityReportModel.privacyAppList) {
					appScanItems.add(cloudApp);
				}
			}
		} else if (scanFrom == 1) {
			// The static lists are taken and then cleared so a later launch does not reuse them.
			scanItems = PeriodScanVirusTip.virusFiles;
			appScanItems = PeriodScanVirusTip.virusNames;
			PeriodScanVirusTip.virusNames = null;
			PeriodScanVirusTip.virusFiles = null;

			scanDurationSeconds = PeriodScanVirusTip.fileCount;
			scanCount = PeriodScanVirusTip.packageCount;

			scanCompleted = true;
		} else if (showWhat == AppConstants2.codeThreeAlt) { // 定期扫描
			scanItems = PeriodScanner.lastFiles;
			appScanItems = PeriodScanner.lastVirusFiles;
			// With no cloud results the screen closes at once, and the static lists are left as
			// they were.
			if (appScanItems == null || appScanItems.size() <= 0) {
				finish();
				return;
			} else {
				PeriodScanner.lastVirusFiles = null;
				PeriodScanner.lastFiles = null;

				scanDurationSeconds = PeriodScanner.scanDuration;
				scanCount = PeriodScanner.lastScanCount;

				scanCompleted = true;
			}
		} else {
			// Takes the live engine's lists, clears them on the engine and destroys it. Here
			// scanCompleted reflects whether the scan finished normally.
			scanActivityFlag = ScanActivity.cloudSucceeded;
			if (ScanActivity.scanEngine != null) {
				scanItems = ScanActivity.scanEngine.virusItems;
				appScanItems = ScanActivity.scanEngine.appItems;
				ScanActivity.scanEngine.virusItems = null;
				ScanActivity.scanEngine.appItems = null;
			}

			scanCount = ScanActivity.scannedCount;
			scanDurationSeconds = ScanActivity.elapsedSeconds;

			scanCompleted = ScanActivity.finishedNormally;

			if (ScanActivity.scanEngine != null) {
				ScanActivity.scanEngine.destroy();
				ScanActivity.scanEngine = null;
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		backLayout = (LinearLayout) this.findViewById(R.id.scan_result_back);
		backLayout.setOnClickListener(new ScanResultNClickListener(this));
		TextView mainTitle = (TextView) findViewById(R.id.activity_name);
		mainTitle.setText(R.string.label_scan_result); // 设置主的标题

		TextView scanCountView = (TextView) findViewById(R.id.scan_result_scan_count);
		scanCountView.setText(getResources().getString(R.string.scan_result_count, scanCount));
		LogWriter.addCount(1, scanCount, "", getFilesDir().getPath());
		TextView scanTimeView = (TextView) findViewById(R.id.scan_result_last_time);
		// Formats the duration as hh:mm:ss with zero padding. Example: 3725 seconds gives
		// 01:02:05, and hours above 99 simply show more digits.
		StringBuffer time = new StringBuffer();
		int secondTmp = scanDurationSeconds % 60;
		int minuteTmp = scanDurationSeconds / 60 % 60;
		int hourTmp = scanDurationSeconds / 3600;
		if (hourTmp < 10) {
			time.append("0");
		}
		time.append(hourTmp).append(":");
		if (minuteTmp < 10) {
			time.append("0");
		}
		time.append(minuteTmp).append(":");
		if (secondTmp < 10) {
			time.append("0");
		}
		time.append(secondTmp);
		scanTimeView.setText(getString(R.string.scan_result_time, time.toString()));

		// Results from the security report have no scan run, so the count and time are hidden.
		if (scanFrom == 2) {
			scanTimeView.setVisibility(View.GONE);
			scanCountView.setVisibility(View.GONE);
			View title = findViewById(R.id.scan_result_scan_count_title);
			if (title != null) {
				title.setVisibility(View.GONE);
			}
			title = findViewById(R.id.scan_result_last_time_title);
			if (title != null) {
				title.setVisibility(View.GONE);
			}
		}

		removeButton = (View) findViewById(R.id.scan_result_remove);
		removeButton.setOnClickListener(new ScanResultRefreshClickListener(this));

		packageManager = getPackageManager();

		initResultList();

		// A completed scan resets the neverscan preference to 0.
		if (scanCompleted) {
			PrefsManager.getInstance(this).jallarenPrefs.put(
					GeneralPref.neverscan, 0);
		}

		ViewGroup stateView = (ViewGroup) findViewById(R.id.scan_result_state);
		TextView textView = (TextView) findViewById(R.id.scan_result_report);

		// The virus total counts every engine entry plus the cloud-only virus names. Risks are
		// cloud-only rows at level 20 or 30.
		int virusCount = 0;
		int installedRiskCount = 0;
		if (scanItems != null) {
			virusCount += scanItems.size();
		}
		virusCount += fileVirusCount;
		installedRiskCount += riskCount;
		boolean hasRisk = false;
		boolean noRisk = true;

		// The first matching case sets the banner. A not-finished scan is shown only when nothing
		// was found, and a clean finished scan wipes the stored danger lists.
		if (virusCount > 0 && installedRiskCount > 0) {
			textView.setText(getResources().getString(R.string.scan_result_virus_risk_found, virusCount, installedRiskCount));
			hasRisk = true;
		} else if (virusCount > 0) {
			textView.setText(getResources().getString(R.string.scan_result_virus_found, virusCount));
			hasRisk = true;
		} else if (installedRiskCount > 0) {
			textView.setTextColor(getResources().getColor(R.color.security_report_yellow));
			textView.setText(getResources().getString(R.string.scan_result_risk_found, installedRiskCount));
			stateView.setBackgroundResource(R.drawable.icon_status_caution);
			hasRisk = true;
			noRisk = false;
		} else if (!scanCompleted) {
			textView.setTextColor(Color.BLACK);
			textView.setText(R.string.scan_not_over);
			stateView.setBackgroundResource(R.drawable.icon_status_warning);
			hasRisk = false;
			noRisk = false;
		} else { // 没有安全问题
			textView.setTextColor(Color.BLACK);
			stateView.setBackgroundResource(R.drawable.icon_status_ok);
			AntivirusHelper.clearPreferences(this, "dangerpackage");
			AntivirusHelper.clearPreferences(this, "dangerfile");
		}

		if (hasRisk) { // 只要发现病毒或者风险，就会报告这个事件
			// noRisk stays true only in the two virus branches, which switches the banner text to
			// red and shows the danger icon.
			if (noRisk) {
				textView.setTextColor(Color.RED);
				stateView.setBackgroundResource(R.drawable.icon_status_danger);
			}
			LogEvents.record(LogEvents.threatFound);
			LogUtil.log(LogEvents.threatFound);
		}
		try {
			LogUtil.log(LogEvents.scanSummary, scanCompleted ? "1" : "0",
					String.valueOf(scanCount),
					String.valueOf(scanDurationSeconds),
					String.valueOf(virusCount),
					String.valueOf(installedRiskCount));
			ActivityHolder.showMessage(this, "1206", scanCompleted ? "1" : "0", String.valueOf(scanCount), String.valueOf(scanDurationSeconds), String.valueOf(virusCount), String.valueOf(installedRiskCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logError("ScanResult", "mTag = " + entryTag);
		// A non-null entry tag is logged as a finished periodic scan.
		if (entryTag != null) {
			LogUtil.log(LogEvents.periodicScanEvent, LogEvents.periodicScanFinished);
			ActivityHolder.showMessage(this, LogEvents.periodicScanEvent, LogEvents.periodicScanFinished);
			Logger.logError("ScanResult", LogEvents.periodicScanFinished);
		} else {
			Logger.logError("ScanResult", "不是定期扫描完成");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is deactivated and dropped here. onPause runs before this, so the last
		// undeleted count is already stored.
		if (resultAdapter != null) {
			resultAdapter.deactivate();
			resultAdapter = null;
		}
		Logger.reportEvent(this, "扫描结果", 0);
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int pos, long id) {
		// No header views are added to the list here, so pos indexes resultRows directly. App rows
		// that did not come from the engine, or that sit at level 10, open the app info screen.
		// Any other row opens the virus detail only while its file still exists.
		AppItem item = (AppItem) resultRows.get(pos);
		if (item.type == 1
				&& (!item.scanned || item.securityLevel == 10)) {
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", item.packageName);
			intent.putExtra("apk_name", item.apkName);
			intent.putExtra("server_id", item.serverId);
			startActivity(intent);
			LogUtil.log(LogEvents.resultItemClick, String.valueOf(item.type + 1),
					String.valueOf(item.securityLevel));
		} else {
			if (!item.fileMissing) {
				Intent intent = new Intent();
				intent.setClass(this, ScanVirusDetail.class);
				intent.putExtra("virusname", item.virusName);
				intent.putExtra("nickname", item.nickname);
				intent.putExtra("vclass", item.virusClass);
				intent.putExtra("fullpath", item.fullPath);
				intent.putExtra("type", item.type);
				if (item.type == 1) {
					intent.putExtra("packagename", item.packageName);
				}
				startActivity(intent);
				LogEvents.record(LogEvents.resultItemClick, String.valueOf(item.type + 1),
						String.valueOf(item.securityLevel));
				LogUtil.log(LogEvents.resultItemClick, String.valueOf(item.type + 1),
						String.valueOf(item.securityLevel));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// handleExit may call finish or show a dialog. The key is consumed here and not
			// passed to the superclass.
			return handleExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stores the undeleted count before the superclass pause runs.
		reportUndeletedVirusCount();
		super.onPause();
		ActivityHolder.releaseActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityHolder.setActivity(this);
		// Refreshes the row state and the database notice on every return to the screen.
		refreshResultState();
	}
}
