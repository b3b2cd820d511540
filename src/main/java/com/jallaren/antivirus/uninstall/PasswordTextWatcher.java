/*
 * Checks the uninstall password as it is typed. It hides the earlier error message once text
 * appears, and it enables the uninstall button only for lengths from 6 to 20.
 */
package com.jallaren.antivirus.uninstall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
	final UninstallProtectActivity activity;

	PasswordTextWatcher(UninstallProtectActivity uninstallprotectactivity) {
        super();
        activity = uninstallprotectactivity;
    }

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The error is hidden only when the field holds text, so the click handler's clearing of
		// the field after a wrong password keeps the message visible.
		if (activity.passwordError.getVisibility() == View.VISIBLE && s.length() != 0) {
			activity.passwordError.setVisibility(View.GONE);
		}
		// For example, 5 characters disable the button, 6 or 20 enable it, and 21 disable it.
		if (s.length() < 6 || s.length() > 20) {
			activity.uninstallButton.setEnabled(false);
		} else {
			activity.uninstallButton.setEnabled(true);
		}
	}
}
