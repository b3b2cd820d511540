/*
 * Shows the alert for a threat found by monitoring, built from intent extras. onCreate reads the
 * details, records danger packages or files through AntivirusHelper and picks a dialog. When type
 * is 2 it uses 100 for one app or 101 for a protection list; when type is 1 it uses 201 for one
 * file or 202 for several SD files. The dialog listeners hold this activity. deleteVirusFile
 * starts the uninstall screen and sets finishOnResume, so the next onResume logs the outcome by
 * whether the path still exists and then finishes. onCreate also sets neverscan to 0 and stores
 * virusCount as the undeleted count.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 监视类检测到病毒后出现的提示
 */
public class MonitorVirusTip extends Activity {
	/**
	 * Set to the id of the dialog being created; it stays package-private along with the other
	 * fields the listeners may read.
	 */
	int dialogType;
	private boolean finishOnResume;
	ResultEntry virusInfo;
	boolean isFromSd;
	boolean isFromProtection;
	private String dialogMessage;
	Intent slidePanelIntent;

	int virusCount;
	private ArrayList fileNames;
	ArrayList fullPaths;
	ArrayList virusNames;
	ArrayList virusInfoList;

	/**
	 * Built in onCreate for the protection list. Each message must contain a newline, because
	 * onCreateDialog splits it at the first one.
	 */
	private ArrayList tipMessages;
	/**
	 * Counts of protection entries with and without a virus name.
	 */
	private int deleteTipCount;
	private int deleteTipCount2;

	Handler handler = new MonitorHandler2(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		MonitorUninstallListener uninstallDialogListener = new MonitorUninstallListener(
				this);
		MonitorDeleteListener deleteDialogListener = new MonitorDeleteListener(
				this);
		MonitorIgnoreListener ignoreDialogListener = new MonitorIgnoreListener(
				this);

		//记录：监视拦截界面展现
		LogEvents.record(LogEvents.MONITOR_TIP_SHOWN);
		LogUtil.log(LogEvents.MONITOR_TIP_SHOWN);
		StringBuffer sbPath = new StringBuffer();

		String item = ""; //$NON-NLS-1$
		// For each message, the text before its first newline becomes item, so the last message's
		// first line wins. The rest of the message, newline included, is appended with a trailing
		// newline. For messages A-newline-x and B-newline-y, item becomes B and sbPath becomes
		// newline, x, newline, newline, y once the final newline is dropped.
		if (isFromProtection) {
			for (int i = 0; i < tipMessages.size(); i++) {
				int end = ((String) tipMessages.get(i)).indexOf("\n"); //$NON-NLS-1$
				item = ((String) tipMessages.get(i)).substring(0, end);

				sbPath.append(((String) tipMessages.get(i)).substring(((String) tipMessages
						.get(i)).indexOf("\n"), ((String) tipMessages.get(i)) //$NON-NLS-1$
						.length()));
				sbPath.append("\n"); //$NON-NLS-1$
			}
			// When entries with and without virus names both occur, a combined tip carrying both
			// counts replaces item.
			if (deleteTipCount != 0 && deleteTipCount2 != 0) {
				item = getResources().getString(
						R.string.text_monitor_virus_delete_tip_3, deleteTipCount,
						deleteTipCount2);
			}

			// Drops the last appended newline; this needs at least one tip message.
			sbPath.deleteCharAt(sbPath.length() - 1);
		}

		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		
		// Dialogs 100 and 101 offer uninstall, and 201 and 202 offer delete; each uses the ignore
		// listener on its negative button. Only 101 uses the text built above.
		switch (id) {
		case 100:
			dialogType = 100;
			builder.setTitle(R.string.app_name);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.text_monitor_virus_uninstall,
					uninstallDialogListener);
			builder.setNegativeButton(R.string.label_cancel, ignoreDialogListener);
			alertDialog = builder.create();
			break;
		case 101:
			dialogType = 101;
			builder.setTitle(R.string.app_name);
			builder.setMessage(item + "\n" + sbPath); //$NON-NLS-1$
			builder.setPositiveButton(R.string.text_monitor_virus_uninstall,
					uninstallDialogListener);
			builder.setNegativeButton(R.string.label_cancel, ignoreDialogListener);
			alertDialog = builder.create();
			break;
		case 201:
			dialogType = 201;
			builder.setTitle(R.string.app_name);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.text_sdcard_scan_virus_delete,
					deleteDialogListener);
			builder.setNegativeButton(R.string.label_cancel, ignoreDialogListener);
			alertDialog = builder.create();
			break;
		case 202:
			dialogType = 202;
			builder.setTitle(R.string.app_name);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.text_dialog_deal, deleteDialogListener);
			builder.setNegativeButton(R.string.text_dialog_cancel, ignoreDialogListener);
			alertDialog = builder.create();
			break;

		default:
			return super.onCreateDialog(id);

		}

		return alertDialog;
	}

/**
 * 卸载病毒程序后的提示.
 * @param state The parameter indicate the success or failure of uninstall the virus application.
 */
	void showUninstallResult(int state) {
		// State 0 shows the success toast and any other value shows the failure toast; both paths
		// dismiss the progress dialog and close the activity.
		if (0 == state) {
			DialogUtil.dismissProgress();

			Toast.makeText(getApplicationContext(),
					R.string.text_monitor_virus_uninstall_success,
					Toast.LENGTH_LONG).show();

			finish();
		} else {
			DialogUtil.dismissProgress();

			Toast.makeText(getApplicationContext(),
					R.string.text_monitor_virus_uninstall_failed,
					Toast.LENGTH_LONG).show();
			finish();

		}
	}

	/**
	 * 删除文件--> 弹出卸载程序框, 开始卸载程序
	 * @param directory the target passed to the uninstall activity.
	 */
	public void deleteVirusFile(String directory) { // 删除文件
		// Opens the uninstall screen for directory; finishOnResume makes the next onResume check
		// the result and close.
		JallaRenPackageManager.startUninstallActivity(this, directory);
		finishOnResume = true;
	}

    /**
     * Reads the detection details from the intent and shows the matching
     * uninstall or delete dialog.
     * @param savedInstanceState the platform context and private data.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		virusInfo = new ResultEntry();
		// Defaults to -1 when absent. Type 2 is handled as an app and type 1 as a file, and any
		// other value shows no dialog.
		virusInfo.type = intent.getIntExtra("type", -1);
		virusInfo.fileName = intent.getStringExtra("fileName");
		virusInfo.fullPath = intent.getStringExtra("fullPath");
		virusInfo.virusName = intent.getStringExtra("virusName");
		virusInfo.programName = intent
				.getStringExtra("programName");

		virusCount = intent.getIntExtra("virusCount", 0);
		fileNames = intent.getStringArrayListExtra("fileNames");
		fullPaths = intent.getStringArrayListExtra("fullPaths");
		virusNames = intent.getStringArrayListExtra("virusNames");
		isFromSd = intent.getBooleanExtra("isFromSD", false);
		isFromProtection = intent.getBooleanExtra("isFromProtection",
				false);

		// When the extra is absent, falls back to a list holding only the single virus name.
		if (virusNames == null) {
			virusNames = new ArrayList();
			virusNames.add(virusInfo.virusName);
		}
		tipMessages = new ArrayList();

		slidePanelIntent = new Intent(this, SlidePanel.class);

		// Used only on the type-2 protection path, which requires it to be non-null.
		ArrayList arrayList = (ArrayList) intent.getExtra("virusInfoList");
		virusInfoList = arrayList;
		
		if (virusInfo.type == 2) {
			if (isFromProtection) {
				// Build a tip message for each detected entry.
				for (int i = 0; i < virusInfoList.size(); i++) {
					// A blank virus name picks tip_2, which omits the name; each message uses the
					// total list size as its count.
					if (((ResultEntry)virusInfoList.get(i)).virusName
							.trim().length() > 0) {
						deleteTipCount++;
						dialogMessage = getResources()
								.getString(
										R.string.text_monitor_virus_delete_tip,
										virusInfoList.size(),
										((ResultEntry)virusInfoList.get(i)).programName,
										((ResultEntry)virusInfoList.get(i)).virusName,
										((ResultEntry)virusInfoList.get(i)).fullPath);
						tipMessages.add(dialogMessage);
					} else {
						deleteTipCount2++;
						dialogMessage = getResources().getString(
								R.string.text_monitor_virus_delete_tip_2,
								virusInfoList.size(),
								((ResultEntry)virusInfoList.get(i)).programName,
								((ResultEntry)virusInfoList.get(i)).fullPath);
						tipMessages.add(dialogMessage);
					}
				}
				showDialog(101);
			} else {
				// A single app passes 1 as the count and is recorded as a danger package before
				// dialog 100 is shown.
				dialogMessage = getResources().getString(
						R.string.text_monitor_virus_delete_tip, 1,
						virusInfo.programName, virusInfo.virusName,
						virusInfo.fullPath);
				AntivirusHelper.addDangerPackage(this, virusInfo.fileName,
						virusInfo.fullPath, virusInfo.virusName);
				showDialog(100);
			}
			LogEvents.record(LogEvents.MONITOR_VIRUS_SOURCE, "1"); //$NON-NLS-1$//非sd数据，包信息
			LogUtil.log(LogEvents.MONITOR_VIRUS_SOURCE, "1"); //$NON-NLS-1$
		} else if (virusInfo.type == 1) {
			if (isFromSd) {
				// Exactly one SD file uses the single-file tip. Otherwise fileNames is numbered
				// from 1, giving lines such as "1. a" and "2. b" with the last newline removed.
				if (virusCount == 1) {
					dialogMessage = getResources().getString(
							R.string.text_monitor_file_delete_tip,
							virusInfo.virusName, virusInfo.fullPath);
					AntivirusHelper.addDangerFile(this, virusInfo.fullPath,
							virusInfo.virusName);
					showDialog(201);
				} else {
					StringBuffer sMessage = new StringBuffer();
					StringBuffer sPath = new StringBuffer();
					for(int i = 1; i <= fileNames.size(); i++) {
						sMessage.append(i + ". " + (String)fileNames.get(i - 1));
						sMessage.append("\n");
					}
					sMessage.deleteCharAt(sMessage.length() - 1);
					// fullPaths and virusNames are parallel by index, so virusNames must be at
					// least as long as fullPaths; the single-name fallback above covers only one
					// path.
					for (int i = 0; i < fullPaths.size(); i++) {
						AntivirusHelper.addDangerFile(this, (String) fullPaths
								.get(i), (String) virusNames.get(i));
						sPath.append((String) fullPaths.get(i));
						sPath.append(","); //$NON-NLS-1$
					}
					sPath.deleteCharAt(sPath.length() - 1);
					dialogMessage = getResources().getString(
							R.string.text_monitor_file_delete_tip_more,
							virusCount, sMessage);
					showDialog(202);
				}
			} else {
				dialogMessage = getResources().getString(
						R.string.text_monitor_file_delete_tip,
						virusInfo.virusName, virusInfo.fullPath);
				AntivirusHelper.addDangerFile(this, virusInfo.fullPath,
						virusInfo.virusName);
				showDialog(201);
			}

			// 记录：SD卡数据，拦截SD卡病毒
			LogEvents.record(LogEvents.MONITOR_VIRUS_SOURCE, "2"); //$NON-NLS-1$
			LogUtil.log(LogEvents.MONITOR_VIRUS_SOURCE, "2"); //$NON-NLS-1$
		}

		PrefsManager prefsManager = PrefsManager.getInstance(this);
		PreferenceStore prefschk = prefsManager.jallarenPrefs;

		// Runs for every type; when the virusCount extra is absent, the stored undeleted count
		// becomes 0.
		prefschk.putInt(GeneralPref.neverscan, 0);

		prefschk.putInt(GeneralPref.nodeletevirusnum, virusCount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (finishOnResume) {
			// The path's absence after the uninstall screen counts as success. Only type-2 results
			// are written, with code 111 or 112 and the files directory.
			if (!(new File(virusInfo.fullPath)).exists()) {
				// Delete success.
				if (virusInfo.type == 2) {
					LogWriter.write(111,
							virusInfo.virusName, this.getFilesDir().getPath());
				}
			} else {
				// Delete fail.
				if (virusInfo.type == 2) {
					LogWriter.write(112,
							virusInfo.virusName, this.getFilesDir().getPath());
				}
			}
			// Cleared before finish so the check runs once per deleteVirusFile call.
			finishOnResume = false;
			finish();
		}
	}
}
