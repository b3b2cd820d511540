/*
 * Handles the uninstall button. When a password is required, it checks the entered password first.
 * It then marks the uninstall as started, shows a progress dialog and starts network-restriction
 * cleanup on a worker thread. It either finishes the screen at once or waits for a completion
 * broadcast, with a 15-second fallback. Last, it resets a nonzero anti-harassment reject mode once
 * the forwarding code has been dialed.
 */
package com.jallaren.antivirus.uninstall;

import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

class UninstallClickListener implements View.OnClickListener {
	final UninstallProtectActivity activity;

	UninstallClickListener(UninstallProtectActivity uninstallprotectactivity) {
        super();
        activity = uninstallprotectactivity;
    }

	public void onClick(View v) {

		// The input is compared with the password stored under BackupPref.password. On a mismatch
		// the handler shows a red error, clears the input and returns, so nothing below runs.
		if (activity.passwordRequired) {
			String input = activity.passwordInput.getText().toString();
			String password = PrefsManager.getInstance(activity).contactPrefs.getString(BackupPref.password);
			if (!input.equals(password)) {
			    activity.passwordError.setText(R.string.password_error);
			    activity.passwordError.setTextColor(Color.RED);
				activity.passwordError.setVisibility(View.VISIBLE);
				activity.passwordInput.setText("");
				return;
			}
		}
		UninstallProtectActivity.uninstalling = true;

		activity.showProgressDialog(
		        activity.getString(R.string.text_process_wait),
		        activity.getString(R.string.app_name));

		new DisallowCheckThread(this).start();

		try {
			// When uninstall-connect is off, the finish runs at once. Otherwise a connection
			// processor starts and the finish waits for its broadcast.
			if (!AntivirusHelper.isUninstallConnectEnabled(activity)) {
				activity.handler.removeCallbacks(activity.finishRunnable);
				activity.handler.post(activity.finishRunnable);

			}
			else {
			    ChargeManager.startProcessor18(null, activity);
			    // Finish anyway if the completion broadcast does not arrive in time
			    activity.handler.removeCallbacks(activity.finishRunnable);
			    activity.handler.postDelayed(activity.finishRunnable, 15000L);

				// A receiver left over from an earlier tap is unregistered first, so repeated
				// clicks keep only one registration.
				if (activity.receiver != null) {
					activity.unregisterReceiver(activity.receiver);
					activity.receiver = null;
				}

				activity.intentFilter = new IntentFilter();
				activity.intentFilter.addAction("NqAvUninstConnCompleted");
				// This receiver posts finishRunnable when the NqAvUninstConnCompleted action is
				// broadcast.
				activity.receiver = new ConnCompletedReceiver(this);
				activity.registerReceiver(activity.receiver,
				        activity.intentFilter);
			}
		} catch (Exception exception) {
		}

		// The mode is reset to 0 only when dialing succeeds. A NullPointerException, logged as
		// "sim not found", leaves the mode unchanged.
		int rejectMode = activity.settings.getInt(AntiharassPref.antiharass_reject_way, 0);
		if (rejectMode != 0) {
			boolean result = true;
			try {
				AntiharassHelper.dialForwardingCode(activity.context, 0);
                result = true;
			} catch (NullPointerException npe) {
				Logger.logError("AntiharassSettings", "sim not found");
				result = false;
			}

			if (result) {
			    activity.settings.putInt(AntiharassPref.antiharass_reject_way, 0);
            }

		}
	}
}
