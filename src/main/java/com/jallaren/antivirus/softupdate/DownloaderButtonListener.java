/*
 * Drives the download screen's multi-purpose button by comparing its current label with localized
 * strings. A minimize label either sends the user to the home screen (when opened from the privacy
 * space) or closes the screen. A retry or paused label restarts the download through the shared
 * static DownloadTask on SoftwareUpdateDownloader, which it creates from the screen's url and
 * apkPath only when none exists.
 */
package com.jallaren.antivirus.softupdate;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jallaren.antivirus.download.DownloadTask;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class DownloaderButtonListener implements View.OnClickListener {
    DownloaderButtonListener(SoftwareUpdateDownloader downloader) {
        this.downloader = downloader;
    }
    
    final SoftwareUpdateDownloader downloader;

    @Override
    public void onClick(View v) {
        String btnText = ((Button)v).getText().toString();
        // The label doubles as the button's state, so a label matching none of the three strings
        // makes the click do nothing.
        if (btnText.equals(this.downloader.getString(R.string.soft_update_minimize))) {
        	if (downloader.fromPrivacySpace) {
        		Intent intent = new Intent(Intent.ACTION_MAIN);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.addCategory(Intent.CATEGORY_HOME);
        		downloader.startActivity(intent);
        	} else {
            	downloader.finish();
            }
        } else if (btnText.equals(this.downloader.getString(R.string.retry_download))
            || btnText.equals(this.downloader.getString(R.string.tip_downloading_paused))) {
	       	try {
	    		//no network
				if (!DeviceInfo.isNetworkAvailable(downloader)) {
					Toast.makeText(downloader.getApplicationContext(), R.string.no_network_for_downloading,
							Toast.LENGTH_SHORT).show();
				} else {

					// The button is relabelled to minimize, so the next click takes the first
					// branch instead of restarting again.
					downloader.runBackgroundButton
							.setText(R.string.soft_update_minimize);
					downloader.labelText
							.setText(R.string.tip_downloading);

					Logger.logVerbose("Hello", "about to restore...");
					// The task is null after cancel or exit dropped it, so a fresh one is built;
					// otherwise the existing task is started again.
					if (null == SoftwareUpdateDownloader.downloader) {
						SoftwareUpdateDownloader.downloader = new DownloadTask(
								downloader, downloader.url, SoftwareUpdateDownloader.apkPath
						);
					}
					SoftwareUpdateDownloader.downloader.start();
				}
			} catch (Exception e) {
				// Any exception is only logged with its cause and is not rethrown, so the screen
				// stays as it was.
				Logger.logVerbose(downloader.logTag, "Exception:"+e.getCause());
			}
        }
    }
}
