/*
 * Exit button: drops the shared download task and closes the screen. It then either stops all
 * services and exits (privacy-space launch) or stores update type 1 in the general preferences.
 */
package com.jallaren.antivirus.softupdate;

import android.view.View;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

class DownloaderExitListener implements View.OnClickListener {
	DownloaderExitListener(SoftwareUpdateDownloader downloader) {
		this.downloader = downloader;
	}

	final SoftwareUpdateDownloader downloader;

	@Override
	public void onClick(View v) {

		if (null != SoftwareUpdateDownloader.downloader) {
				// Release plus nulling the static field means a later retry must create a new
				// task.
				SoftwareUpdateDownloader.downloader.release();
			SoftwareUpdateDownloader.downloader = null;
		}

		downloader.finish();

		if (downloader.fromPrivacySpace) {
			AntivirusHelper.stopAllServicesAndExit(downloader);
		} else {
			PrefsManager.getInstance(downloader).jallarenPrefs.putInt(
					GeneralPref.softwareupdatetype, 1);
		}
	}
}
