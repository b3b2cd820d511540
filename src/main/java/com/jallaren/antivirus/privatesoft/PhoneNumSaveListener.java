/*
 * Handles the OK button of the phone-number dialog. It saves the typed number into the app
 * settings, closes the dialog and then hands control to ChargeManager with this activity.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;

class PhoneNumSaveListener implements View.OnClickListener {
	final PrivacyCallActivity activity;
	PhoneNumSaveListener(PrivacyCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		// The trimmed text is stored as it is, so an empty field saves an empty string.
		String phoneNumStr = activity.phoneNumEdit.getText()
				.toString().trim();
		AppSettings.setStringSetting(
				activity.getApplicationContext(), GeneralPref.phonenum,
				phoneNumStr);
		if (activity.phoneDialog != null) {
			activity.phoneDialog.dismiss();
			activity.phoneDialog = null;
		}
		ChargeManager.startProcessor30(activity, null);
	}
}
