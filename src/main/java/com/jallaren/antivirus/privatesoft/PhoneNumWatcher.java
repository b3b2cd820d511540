package com.jallaren.antivirus.privatesoft;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Lets the phone number dialog be confirmed only once a number has been typed.
 */
class PhoneNumWatcher implements TextWatcher {
	final PrivacyCallActivity activity;

	PhoneNumWatcher(PrivacyCallActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Spaces alone don't count. The check runs on every edit, so clearing the field disables
		// OK again.
		activity.okButton.setEnabled(s.toString().trim().length() != 0);
	}
}
