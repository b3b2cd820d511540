/*
 * Handler for the first-run dialog's privacy button. It saves the hide-secret-box choice, then
 * launches the installed privacy package's hide activity if one is found. Otherwise it goes to the
 * install-permission check for an existing downloaded file, or opens the download screen when a
 * network is available. Every path logs the checkbox state and finishes the activity.
 */
package com.jallaren.antivirus;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.privacyspace.PrivacySpaceDownload;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class FirstDialogPrivacyListener implements DialogInterface.OnClickListener {
	final FirstDialogActivity activity;
	
	FirstDialogPrivacyListener(FirstDialogActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.setHideSecretBox(activity, activity.isSecretBoxMode);

		// A non-null result is used as the package of the launched component, packageName +
		// .privacy.HideActivity. A null result falls through to the file and download path.
		String packageName = FileSizeFormatter.findInstalledPackage(activity,
				"com.jallaren.ps");
		if (null != packageName) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_MAIN);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setComponent(new ComponentName(packageName,
						packageName + ".privacy.HideActivity"));
				activity.startActivity(shareIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			File
                    localFile = new File(PrivacySpaceDownload.apkPath);
			// A file already present at PrivacySpaceDownload.apkPath skips the download and goes
			// straight to the install-permission check.
			if (localFile.exists()) {
				PrivacyMemberIntroduce.checkInstallPermission(activity);
			} else {
				// With no network only a toast is shown and no download screen opens.
				if (!DeviceInfo.isNetworkAvailable(activity)) {
					Toast.makeText(activity.getApplicationContext(),
							R.string.no_network_for_downloading,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent localIntent = new Intent(activity,
							PrivacySpaceDownload.class);
					activity.startActivity(localIntent);
				}
			}
			// This event is logged only on the not-found path, whichever inner branch ran.
			LogUtil.log(LogEvents.IP_LOCATION_QUEYR_WITH_NETWORK);
		}
		// The secret-box choice is logged as 1 or 0 on every path, just before the activity
		// finishes.
		LogUtil.log(LogEvents.EVENT_MAIN_PRI_BK, activity.isSecretBoxMode ? "1"
				: "0");
		activity.finish();
	}
}
