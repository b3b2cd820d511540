/*
 * Builds the installed-app list off the UI thread. The background loop keeps apps by source
 * directory, then checks each one against the installer lookup and the cloud engine. It publishes
 * each kept app so that addScannedApps can insert it on the UI thread, at the end of one of
 * several contiguous blocks of activity.items. The counter fields are the only record of where
 * each block ends, so the list and the counters must change together. When the loop ends,
 * showScanResult sorts each block in place, refreshes the adapter and settles the activity's
 * loading and update flags.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.Collections;

/**
 * Fills activity.items with installed apps for the activity's packageType, keeping the list as
 * contiguous groups whose sizes are held in the counters below.
 */
class CollectAppInfoTask extends AsyncTask<Void, AppInfo, Void> {
	final PackageInstalledActivity activity;

	/**
	 * This is the front block. In system mode it holds apps whose cloud path is "110"; in user
	 * mode it holds apps with an installer or version name "10".
	 */
	private int firstGroupCount = 0;
	/**
	 * Used in system mode only: the block after the first, for cloud path "150".
	 */
	private int secondGroupCount = 0;
	/**
	 * In system mode this is the third block, for apps with no cloud info or an unmatched path. In
	 * user mode it is the fourth block, for version name "40", placed after the two user blocks.
	 */
	private int thirdGroupCount = 0;
	/**
	 * Used in system mode only: the last block, for cloud path "160".
	 */
	private int fourthGroupCount = 0;

	/**
	 * In user mode the blocks run first, userSecond ("20"), userThird ("30"), third ("40"),
	 * userFourth (any other version name); system mode leaves these user counters at zero.
	 */
	private int userSecondGroupCount = 0;
	private int userThirdGroupCount = 0;
	private int userFourthGroupCount = 0;

	CollectAppInfoTask(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Cleared on the UI thread before scanning, so the counters, which start at zero for each
		// new task, match an empty list.
		activity.items.clear();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return scanInstalledApps(params);
	}

	@Override
	protected void onProgressUpdate(AppInfo... progress) {
		addScannedApps(progress);
	}

	@Override
	protected void onPostExecute(Void result) {
		showScanResult(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cleared here because a cancelled task never runs onPostExecute, which would otherwise
		// null scanTask.
		activity.scanTask = null;
	}

	protected Void scanInstalledApps(Void... params) {
		CloudManager engine = null;
		try {
			engine = new CloudManager(activity.getApplicationContext());

			AppInfo app;
			// 1152 = GET_META_DATA | GET_SHARED_LIBRARY_FILES
			for (ApplicationInfo ai : activity.packageManager.getInstalledApplications(1152)) {

				// Checked once per app so cancel() stops the loop. The engine is nulled after
				// release so the finally block does not release it a second time.
				if (isCancelled()) {
					if (engine != null) {
						engine.release();
						engine = null;
					}
					return null;
				}

				app = null;

				// packageType 1 lists system packages, otherwise user-installed packages
				if (activity.packageType == 1) {
					// In system mode only apps under /system/app/ are kept; any other app leaves
					// app null and is skipped.
					if (ai.publicSourceDir.startsWith("/system/app/")) {
						app = new AppInfo(ai);
					}
				} else {
					// User mode keeps apps installed under /data/app/ or /mnt/asec/.
					if (ai.publicSourceDir.startsWith("/data/app/") || ai.publicSourceDir.startsWith("/mnt/asec/")) {
						app = new AppInfo(ai);
					}
				}

				if (app != null) {
					try {
						// A non-null result skips the cloud query entirely, and in user mode such
						// an app always lands in the first block.
						String installerPkg = AntivirusHelper.findAppNameByPackage(activity.appContext, app.getPackageName());

						if (installerPkg != null) {
							app.setInstaller(installerPkg);
							if (activity.contentMode == 1) {
								app.selected = true;
							}
						} else {
							// These defaults remain when the cloud query returns null, so in user
							// mode that app goes to the "40" block.
							app.setVersionName("40");
							app.setLabel("0");

							AppScanResult appResult = engine.queryVirusDetailed(app.getPackageName(), null, null,
									null, false);

							// The Entry's path comes from the virus type and is what
							// addScannedApps tests in system mode; the risk level becomes the
							// version name tested in user mode.
							if (appResult != null) {
								app.flagged = true;
								Entry entry = new Entry();
								entry.setPath(appResult.getVirusType());
								entry.setDesc(appResult.getDescription());
								entry.setName(appResult.getRiskLevel());
								entry.setDetail(appResult.getVirusName());
								app.setCloudInfo(entry);

								String riskLevel = appResult.getRiskLevel();
								app.setLabel(appResult.getVendor());
								app.setVersionName(riskLevel);
								app.setFingerprint(appResult.getVersionName());

								appResult.getVirusType();
								appResult.getVirusName();
								appResult.getExtra();

								// In contentMode 1 only risk level "10" is preselected.
								if ("10".equals(riskLevel) && activity.contentMode == 1) {
									app.selected = true;
								}
							}
						}
					} catch (Exception e) {
						// A failure for one app is only logged, and the app is still published
						// with whatever fields were set before the failure.
						e.printStackTrace();
					}
					// Hands the app to addScannedApps on the UI thread; this background thread
					// never touches the list itself.
					publishProgress(app);
				}
			} // end of for
		} catch (Exception e) {
			// An error outside the per-app handler, such as while creating the engine, ends the
			// loop. Apps already published stay in the list, and onPostExecute still runs.
			e.printStackTrace();
		} finally {
			if (engine != null) {
				engine.release();
				engine = null;
			}
		}

		return null;
	}

	protected void showScanResult(Void result) {
		LabelComparator2 comparator = new LabelComparator2(this);
		if (activity.packageType == 1) {

			// Each subList covers exactly one block, so sorting never moves an app across blocks.
			// For example, counts 2, 1, 4 and 0 sort the ranges [0,2), [2,3), [3,7) and [7,7).
			Collections.sort(activity.items.subList(0, firstGroupCount), comparator);
			Collections.sort(activity.items.subList(firstGroupCount, firstGroupCount + secondGroupCount),
					comparator);
			Collections.sort(activity.items.subList(firstGroupCount + secondGroupCount, firstGroupCount
					+ secondGroupCount + thirdGroupCount), comparator);
			Collections.sort(activity.items.subList(firstGroupCount + secondGroupCount + thirdGroupCount,
					firstGroupCount + secondGroupCount + thirdGroupCount + fourthGroupCount), comparator);
		} else {
			// The user-mode block order must match the order addScannedApps inserts in.
			Collections.sort(activity.items.subList(0, firstGroupCount), comparator);
			Collections.sort(activity.items.subList(firstGroupCount, firstGroupCount + userSecondGroupCount),
					comparator);
			Collections.sort(activity.items.subList(firstGroupCount + userSecondGroupCount, firstGroupCount
					+ userSecondGroupCount + userThirdGroupCount), comparator);
			Collections.sort(activity.items.subList(firstGroupCount + userSecondGroupCount
					+ userThirdGroupCount, firstGroupCount + userSecondGroupCount + userThirdGroupCount
					+ thirdGroupCount), comparator);
			Collections.sort(activity.items.subList(firstGroupCount + userSecondGroupCount
					+ userThirdGroupCount + thirdGroupCount, firstGroupCount + userSecondGroupCount
					+ userThirdGroupCount + thirdGroupCount + userFourthGroupCount), comparator);
		}

		activity.adapter.notifyDataSetChanged();
		// Only contentMode 0 broadcasts the final item count.
		if (activity.contentMode == 0) {
			Intent intent = new Intent("updateinstalledpackagecount");
			intent.putExtra("updateCount", activity.items.size());
			activity.sendBroadcast(intent);
		}

		// The loading dialog closes here only if infoLoaded is already true.
		activity.appsLoaded = true;
		if (activity.infoLoaded && activity.appsLoaded) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
		// UpdateInfoThread sets this flag before recollecting. The flag is cleared either way, but
		// the completion dialog appears only when the activity is not paused.
		if (activity.updatingInfo) {
			activity.updatingInfo = false;
			if (activity.paused == false) {
				activity.alertDialog = DialogUtil.createPositiveDialog(activity,
						R.string.package_manager_update_pkg_info_completed, R.string.title_warm_reminder,
						R.string.label_ok);
				if (activity.alertDialog != null) {
					activity.alertDialog.show();
				}
			}
		}
		activity.scanTask = null;
	}

	protected void addScannedApps(AppInfo... values) {
		// Only the first value is read, since each publishProgress call passes one app.
		AppInfo app = values[0];
		if (activity.packageType == 1) {

			// Each insert goes at the end of its block, at the sum of that block's size and the
			// sizes before it. For example, with first=2 and second=1, a "150" app goes to index 3
			// and second becomes 2.
			if ((app.getCloudInfo() != null) && ("110".equals(app.getCloudInfo().getPath()))) {
				activity.items.add(firstGroupCount, app);
				firstGroupCount++;
			} else if ((app.getCloudInfo() != null) && ("150".equals(app.getCloudInfo().getPath()))) {
				activity.items.add(firstGroupCount + secondGroupCount, app);
				secondGroupCount++;
			} else if ((app.getCloudInfo() != null) && ("160".equals(app.getCloudInfo().getPath()))) {
				// The "160" block is last, so its insert index equals the list size.
				activity.items.add(firstGroupCount + secondGroupCount + thirdGroupCount + fourthGroupCount, app);
				fourthGroupCount++;
			} else {
				// Apps without cloud info, including each one the installer lookup matched, go to
				// the third block.
				activity.items.add(firstGroupCount + secondGroupCount + thirdGroupCount, app);
				thirdGroupCount++;
			}
		} else {
			// An app with an installer goes first regardless of its version name.
			if (app.getInstaller() != null) {
				activity.items.add(firstGroupCount, app);
				firstGroupCount++;
			} else if ("10".equals(app.getVersionName())) {
				activity.items.add(firstGroupCount, app);
				firstGroupCount++;
			} else if ("20".equals(app.getVersionName())) {
				activity.items.add(firstGroupCount + userSecondGroupCount, app);
				userSecondGroupCount++;
			} else if ("30".equals(app.getVersionName())) {
				activity.items.add(firstGroupCount + userSecondGroupCount + userThirdGroupCount, app);
				userThirdGroupCount++;
			} else if ("40".equals(app.getVersionName())) {
				// For example, with first=2, userSecond=1, userThird=0 and third=3, a "40" app
				// goes to index 6.
				activity.items.add(firstGroupCount + userSecondGroupCount + userThirdGroupCount
						+ thirdGroupCount, app);
				thirdGroupCount++;
			} else {
				activity.items.add(firstGroupCount + userSecondGroupCount + userThirdGroupCount
						+ thirdGroupCount + userFourthGroupCount, app);
				userFourthGroupCount++;
			}

		}

		activity.adapter.notifyDataSetChanged();

		// A cancelled task never reaches onPostExecute, so an update delivered after cancel()
		// sends the count broadcast instead.
		if (isCancelled()) {
			if (activity.contentMode == 0) {
				Intent intent = new Intent("updateinstalledpackagecount");
				intent.putExtra("updateCount", activity.items.size());
				activity.sendBroadcast(intent);
			}
		}
	}
}
