/*
 * Reacts to Wi-Fi network state broadcasts by starting MainService with command 4. This happens
 * only when the network has just connected, the ShowFirstPage preference is false, shouldShowGuide
 * returns false, auto-start protection is on, and a non-empty upload_info.txt exists in the app's
 * files directory.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

import java.io.File;

/**
 * Class for WiFi connect broadcast.
 */
public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action != null
				&& !PrefsAccessor.getBoolean(context, MainPref.ShowFirstPage)
				&& !AntivirusHelper.shouldShowGuide(context)) {
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo netInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				if (netInfo != null && netInfo.isConnected()
						&& AntivirusHelper.isAutoStartProtect(context)) {
					// The file acts as the trigger: if it is missing or zero bytes long, the
					// broadcast is ignored.
					File fi = new File(context.getFilesDir()
							+ "/upload_info.txt");

					if (fi.exists() && fi.length() > 0) {
						context.startService(MainService.createCommandIntent(
								context, 4));
					}
				}
			}
		}
	}

}
