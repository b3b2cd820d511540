/*
 * Classifies every app shown in the autoboot list by security status and reorders the list,
 * posting its UI work back through runOnUiThread. Each AppInfo is looked up in the package
 * manager, then checked by AntivirusHelper and, when that finds nothing, by a cloud query. The
 * results are written into the entry's fields, and the entry goes into one of four buckets.
 * Packages no longer installed are dropped. The buckets are sorted by label and concatenated, the
 * result replaces activity.appList, and AdapterUpdater rebuilds the adapter from it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.ListView;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.whitelist.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class AutobootListLoader implements Runnable {

	final PackageAutobootActivity activity;

	AutobootListLoader(PackageAutobootActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Entries are read through the ListView, so only what the view's adapter holds when count
		// is taken gets classified.
		ListView absListView = activity.listView;
		int count = absListView.getCount();
		Vector removeList = new Vector();
		ArrayList danger = new ArrayList();
		ArrayList unkown = new ArrayList();
		ArrayList normal = new ArrayList();
		ArrayList safe = new ArrayList();
		CloudManager cloudManager = null;
		try {
			// The CloudManager is created inside the try so the finally releases it whether the
			// loop ends normally or throws.
			cloudManager = new CloudManager(activity.getApplicationContext());
			for (int i = 0; i < count; i++) {
				AppInfo entry = (AppInfo)absListView.getItemAtPosition(i);
				try {
					String packageName = entry.getPackageName();
					PackageInfo pInfo = activity.packageManager.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
					if (pInfo.versionName != null) {
					}

					// A non-null name from the helper marks the entry dangerous outright: it is
					// flagged, stores that name as installer and skips the cloud query.
					String installer = AntivirusHelper.findAppNameByPackage(activity.context,
							packageName);
					if (null != installer) {
						entry.setInstaller(installer);
						entry.flagged = true;
						entry.setLabel("0");
						danger.add(entry); 
					} else {						
			            // Reached only when the helper finds nothing; a null result puts the entry
			            // in the unkown bucket without touching its fields.
			            AppScanResult result = cloudManager.queryVirusDetailed(packageName, null, null, null, false);
						if (null != result) {
							entry.flagged = true;
							entry.setVersionName("40");
							entry.setLabel("0");
						    // The label ends up holding the vendor, and the cloud result's version
						    // name goes into fingerprint, which PackageListAdapter2 shows as the
						    // status text.
						    entry.setLabel(result.getVendor());
						    entry.setFingerprint(result.getVersionName());						
						    // versionName is reused to hold the risk level string, and the adapter
						    // picks the icon and colour from it.
						    String version = result.getRiskLevel();
						    entry.setVersionName(version);
						    // Risk level "10" also marks the entry selected and joins the danger
						    // bucket, and "50" goes to safe. Any other value, including null, goes
						    // to normal.
						    if ("10".equals(version)) {
						    	entry.selected = true;
						    	danger.add(entry);
						    } else if ("50".equals(version)) {
						    	safe.add(entry);
						    } else {
						    	normal.add(entry);
						    }
						} else {						
							unkown.add(entry); 
						}
					}
				} catch (NameNotFoundException e) {
					// A package that is no longer installed is recorded for removal and placed in
					// no bucket, so it is absent from the rebuilt list.
					removeList.add(entry.getPackageName());
				}
			} 
		} catch (Exception e) {
			// Any other exception, such as one from creating the CloudManager or from a null
			// entry, ends the whole pass, and the partly filled buckets are discarded.
			Logger.logError("AutobootListLoader", e.toString());
			// Keep the current app list and just refresh the adapter with it.
			activity.runOnUiThread(new AdapterUpdater(this));
			return;
		} finally {
			if (null != cloudManager) {
				cloudManager.release();
			}
		}

		// Stale packages are removed from the list the activity held before this pass, matched by
		// package name.
		if (removeList.size() > 0) {
			List oldList = activity.appList;
			Iterator iter = oldList.iterator();
			while (iter.hasNext()) {
				AppInfo info = (AppInfo)(iter.next());
				if (removeList.contains(info.getPackageName())) {
					iter.remove();
				}
			}
		}
		// Each bucket is sorted by display label on its own before concatenation, giving the final
		// order danger, normal, unkown, safe.
		Comparator aComparator = new LabelComparator(this);
		Collections.sort(danger, aComparator);
		Collections.sort(normal, aComparator);
		Collections.sort(safe, aComparator);
		Collections.sort(unkown, aComparator);
		for (AppInfo entry : (ArrayList<AppInfo>) normal) {
			danger.add(entry);
		}
		for (AppInfo entry : (ArrayList<AppInfo>) unkown) {
			danger.add(entry);
		}
		for (AppInfo entry : (ArrayList<AppInfo>) safe) {
			danger.add(entry);
		}
		// The danger list, now holding all four buckets, becomes the activity's list;
		// AdapterUpdater then reads it from there.
		activity.appList = danger;
		
		activity.runOnUiThread(new AdapterUpdater(this));
	}
}
