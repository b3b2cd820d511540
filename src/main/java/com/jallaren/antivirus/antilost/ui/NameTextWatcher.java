package com.jallaren.antivirus.antilost.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the OK button of the SMS-content screen only while the owner name is valid.
 */
class NameTextWatcher implements TextWatcher {
	final AntiLostEditSMSContent content;
	final LockEditText nameEditText;

	NameTextWatcher(AntiLostEditSMSContent content, LockEditText nameEditText) {
		this.content = content;
		this.nameEditText = nameEditText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rechecked after every edit, so the button follows the name as it is typed or cleared.
		content.okButton.setEnabled(content.isNameValid());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
