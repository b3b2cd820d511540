/*
 * Runs a background scan on a shared ScanEngine and acts on its result. startBGScan resets the
 * retry count and calls scheduleScan, which posts a BackgroundScanTask two seconds later, up to
 * three times per start. startScan starts a type-6 engine that reports to this object. onScanEnd
 * records danger packages and stats, then either opens CloudMonitorVirusTip or stores the scan
 * count and duration. Posts go to a main-looper Handler under the mObject token, and the engine
 * and counters are static, so all instances share them.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.view.CloudMonitorVirusTip;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.datetime.DateUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * Runs a background scan of type 6 through ScanEngine and reports results through the ScanObserver
 * callbacks. Counters are static, so they are shared by every instance.
 */
public class BackgroundScanHandler implements ScanObserver {
	
	/**
	 * Token for every post, so removeCallbacksAndMessages(mObject) cancels only this instance's
	 * pending runnables.
	 */
	private Object mObject;
	Context mContext;
	private Handler mHandler = null;
	private Thread mThread= null;  
	
	private int mRetryNum = 0;
	public static final String PACKAGE_NAME = "packageName";
	public static int mVirusNum = 0;
	public static int mScanCount = 0;
	public static int mScanSecond = 0 ;
	
	private long mLocalScanStart = 0;
	private long mLocalScanEnd = 0;
	
	public static ScanEngine mScanController;
	public static int scanedNum = 0;
	
	public BackgroundScanHandler(Context context) {
		super();
		mContext = context;
		mObject = new Object();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public void stopScan() {
		if (mThread != null) {
			mThread.stop();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(mObject);
		}
		if (mScanController != null) {
			mScanController.destroy();
			mScanController = null;
		}
	}

	private void scheduleScan() { 
		mHandler.removeCallbacksAndMessages(mObject); 
		mRetryNum++; 
		if(mScanController != null){
			mScanController.destroy();
			mScanController = null; 
		}
		
		// After startBGScan, successive calls raise mRetryNum to 1, 2 and 3, and each posts a task
		// 2000 ms ahead; a fourth call makes it 4 and schedules nothing.
		if (mRetryNum > 3) {
			// Give up and reset retry number for next scan.
			mRetryNum = 0; 
		} else {
			// Retry in 2 seconds
			mHandler.postAtTime(new BackgroundScanTask(this), mObject, SystemClock.uptimeMillis() + 2*1000); 
		}
	}
	
	/**
	 * Appends packageName to the newline-separated install list unless an equal name, ignoring
	 * case, is already present. split drops trailing empty strings, so a stored value made only of
	 * newlines gives length 0 and is replaced by the name. An empty stored value gives one empty
	 * element, so the name follows a leading newline, which the isEmpty check skips on later
	 * reads.
	 */
	public static void addBGScanApk(Context context, String packageName) {
		boolean hasNewInstall = false;
		String strInstallApks = AppSettings.getNewInstallApk(context);
		String[] strApks = strInstallApks.split("\n");
		if (strApks.length > 0){
			for (String strTmp : strApks){
				if (!TextUtils.isEmpty(strTmp)){
					if (strTmp.equalsIgnoreCase(packageName)) {
						hasNewInstall = true;
						break;
					}
				}
			}
			
			if (!hasNewInstall) {
				AppSettings.setNewInstallApk(context, strInstallApks
						+ "\n" + packageName);
			}
		} else {
			AppSettings.setNewInstallApk(context, packageName);
		}
	}
	
	public void startBGScan() { 
		mRetryNum = 0;
		// Nothing is scheduled while any ScanEngine is running.
		if (ScanEngine.getRunningCount() == 0) {
			scheduleScan();
		}
	}
	
	/**
	 * Clears pending callbacks first so an earlier retry cannot start a second scan. The scan
	 * starts only when no ScanEngine is running.
	 */
	final void startScan() {
		if (mThread != null) {
			mThread.stop();
		} 
	
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(mObject);
		} 
		 
		if (ScanEngine.getRunningCount() <= 0) {
			mScanController = new ScanEngine(mContext);
			mScanController.setObserver(this, mHandler);
			mScanController.setScanType(6);
			mScanController.start();
			
			// onScanEnd subtracts this start time to derive mScanSecond.
			mLocalScanStart = System.currentTimeMillis();
		} 
	}
	
	@Override
	public void onScanBegin() {
	}

	@Override
	public void onScanPackage() {
	}

	@Override
	public void onScanItem(int ret, String packageName, String appLabelName, boolean isMalware,
			boolean needCloudScan) {  
		// The mVirusNum counted here is discarded when onScanEnd resets it and recounts from
		// appItems.
		if (isMalware) {
			mVirusNum++;
		}
		mScanCount++;
	}

	@Override
	public void onScanFiles() {
	}

	@Override
	public void onScanCloud() {
	}

	@Override
	public void onScanCloudDone(int ret) {
		// Only a cloud result of 0 schedules a BackgroundScanRunnable, 5000 ms later and under the
		// mObject token so it can be cancelled.
		if (ret == 0) {
			mHandler.postAtTime(new BackgroundScanRunnable(this), mObject, SystemClock.uptimeMillis() + 5 * 1000);
		}
	}  
   
	@Override
	public void onScanEnd() {
		mVirusNum = 0;
			if (mScanController == null) {
				return;
			}
			ArrayList<AppScanResult> arrScanData = mScanController.appItems;
			PackageManager pm = mContext.getPackageManager();
			if (arrScanData != null) {
				for (int i = 0; i < arrScanData.size(); i++) {
					AppScanResult res = (AppScanResult) arrScanData.get(i);
					String groupname = res.getGroupName();

					// A threat is an entry with a non-empty apk key or a risk level of "10",
					// ignoring case. It is saved as a danger package before the installed check.
					if ((res.getApkKey() != null && res.getApkKey().length() > 0)
							|| ("10".equalsIgnoreCase(res.getRiskLevel()))) {
						AntivirusHelper.addDangerPackage(mContext, groupname,
								res.getKeyword(), res.getApkKey());

						// Throws NameNotFoundException if the package has been removed. That entry
						// is skipped and the loop goes on with the later entries.
						try {
						// Only a successful lookup raises mVirusNum, so an uninstalled package is
						// saved as a danger but is not counted.
						ApplicationInfo appInfo = pm
								.getApplicationInfo(groupname,
										PackageManager.GET_ACTIVITIES);
						CharSequence sequence = appInfo.loadLabel(pm);
						String notifyContent = mContext.getString(R.string.text_monitor_danger,
								sequence);
						// get virus number
						mVirusNum++;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}

		ScanStatsStore statsStore = new ScanStatsStore(mContext);
		statsStore.setCloudEndTime(DateUtil.nowDateTimeString());
		statsStore.writeRecord();

		PrefsManager prefschk = PrefsManager.getInstance(mContext);

		// reset new install apk after scan
		prefschk.jallarenPrefs.putString(GeneralPref.newinstallapk, "");
		
		if(mHandler == null){
		   mHandler = new Handler();
		}
		// When threats were found, the count is stored and CloudMonitorVirusTip opens. NEW_TASK is
		// required because mContext need not be an Activity, and the engine is left in place in
		// this branch.
		if (mVirusNum > 0) { 
			prefschk.jallarenPrefs.putInt(GeneralPref.nodeletevirusnum, mVirusNum); 
			Intent intent = new Intent(mContext, CloudMonitorVirusTip.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the value set by addFlags, leaving only NEW_TASK and
			// EXCLUDE_FROM_RECENTS.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mContext.startActivity(intent);
		} else {
			// Duration truncates to whole seconds: a start at 10000 ms and an end at 73500 ms
			// gives 63.
			scanedNum = mScanCount;
			mLocalScanEnd = System.currentTimeMillis();
			mScanSecond = (int)((mLocalScanEnd - mLocalScanStart) / 1000);
			
			if (mScanController != null) {
				mScanController.destroy();
				mScanController = null; 
			}
		}
	}

	@Override
	public void onScanErr(int errCode) {
	}
}
