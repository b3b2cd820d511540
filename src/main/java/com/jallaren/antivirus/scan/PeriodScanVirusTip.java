/*
 * Shows the periodic-scan threat prompt from the results PeriodScanner left in its static fields.
 * onCreate copies the scanner's lists and counts into this class's public statics and then
 * destroys and clears the scanner. It then posts a traffic notification, stores the undeleted
 * count and shows a confirm dialog whose listeners receive this activity. Without a scanner it
 * finishes at once.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Vector;

public class PeriodScanVirusTip extends Activity {
	public static Vector virusFiles = null;
	public static ArrayList virusNames = null;
	public static int virusCount = 0;
	public static int fileCount = 0;
	public static int packageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Cleared first so a launch with no scanner leaves no lists from an earlier run.
		virusFiles = null;
		virusNames = null;

		if (PeriodScanner.scanner == null) {
			finish();
			return;
		}
		virusFiles = PeriodScanner.scanner.virusItems;
		virusNames = PeriodScanner.scanner.appItems;
		// 病毒总数
		virusCount = PeriodScanner.virusCount;
		// 文件总数
		fileCount = PeriodScanner.scanDuration;
		// 包总数
		packageCount = PeriodScanner.scannedCount;

		// Clearing the static scanner after copying makes a second launch finish at the null check
		// instead of reusing these results.
		PeriodScanner.scanner.destroy();
		PeriodScanner.scanner = null;

		PeriodScanResultListener viewVirus = new PeriodScanResultListener(this);
		PeriodScanTipCloseListener cancelDialog = new PeriodScanTipCloseListener(this);
		TrafficNotifier.setTrafficIntentAndNotify(this, new Intent(this,
				SlidePanel.class), getString(
				R.string.period_virus_tip_notification, virusCount), true);

		PrefsManager prefschk = PrefsManager.getInstance(this);

		// The scanner has already stored this scan's viruses as the undeleted total; adding them
		// to the stored value again would count each one twice.
		int nNoDelVirusNum = virusCount;
		// 设置未阻止病毒
		prefschk.jallarenPrefs.putInt(GeneralPref.nodeletevirusnum, nNoDelVirusNum);

		// Both the notification and this dialog show virusCount. The positive button uses
		// PeriodScanResultListener and the cancel button uses PeriodScanTipCloseListener.
		DialogUtil.showAndReturnConfirmDialog(this, getResources().getString(
				R.string.period_virus_tip, virusCount), R.string.app_name,
				R.string.period_virus_tip_look, R.string.label_cancel,
				viewVirus, cancelDialog);

		LogUtil.log(LogEvents.PERIOD_SCAN, LogEvents.PERIOD_SCAN_VIRUS_TIP);

		ActivityHolder.showMessage(this, LogEvents.PERIOD_SCAN, LogEvents.PERIOD_SCAN_VIRUS_TIP);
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
	}
}
