/*
 * Install button: releases the shared download task, then checks the APK at the static apkPath. If
 * the file exists, installation needs the system's non-market-apps setting to be on; otherwise the
 * unknown-sources dialog is shown. A missing file shows an alert instead.
 */
package com.jallaren.antivirus.softupdate;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class DownloaderInstallListener implements View.OnClickListener {
	DownloaderInstallListener(SoftwareUpdateDownloader downloader) {
		this.downloader = downloader;
	}

	final SoftwareUpdateDownloader downloader;

	@Override
	public void onClick(View v) {

		if (null != SoftwareUpdateDownloader.downloader) {
			SoftwareUpdateDownloader.downloader.release();
			SoftwareUpdateDownloader.downloader = null;
		}

		File file = new File(SoftwareUpdateDownloader.apkPath);
		if (file.exists()) {
			// installing needs "unknown sources" to be allowed first
			if (Settings.Secure.getInt(downloader.getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
				// The setting is read with default 0, so an absent value counts as disallowed and
				// leads here.
				downloader.unknownSourcesDialog.show();
			} else {
				downloader.installApk();
				downloader.finish();
			}
		} else {
			// The positive button has a null listener, so it only closes the alert and the screen
			// stays open.
			new AlertDialog.Builder(downloader)
					.setTitle(
							downloader
									.getResourceString(R.string.tip_downloading_ms))
					.setMessage(
							downloader
									.getResourceString(R.string.install_failed_tip))
					.setPositiveButton(
							downloader
									.getResourceString(R.string.install_vault_confirm),
							null).show();
		}

	}
}
