/*
 * Handles the back key on the download screen's dialog.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.download.DownloadState;

class DownloaderKeyListener implements DialogInterface.OnKeyListener {
	DownloaderKeyListener(SoftwareUpdateDownloader downloader) {
		this.downloader = downloader;
	}

	final SoftwareUpdateDownloader downloader;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From the privacy space, back is swallowed while the task is downloading; with no
			// task or any other state, all services stop and the app exits.
			if (downloader.fromPrivacySpace) {

				if (null == SoftwareUpdateDownloader.downloader ||
						SoftwareUpdateDownloader.downloader.getState() != DownloadState.EDownloading) {
					AntivirusHelper.stopAllServicesAndExit(downloader);
				} else {
					return true;
				}
			}
			downloader.finish();
		}
		// False leaves other keys, and back presses that closed the screen, to the dialog's
		// default handling.
		return false;
	}
}
