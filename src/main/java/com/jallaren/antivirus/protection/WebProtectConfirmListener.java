/*
 * Confirm button of the WebProtect dialog. It stores the checkbox state as the notRemind
 * preference, true when ticked and false otherwise, then finishes the activity so the screen
 * closes along with the dialog.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class WebProtectConfirmListener implements DialogInterface.OnClickListener {

	final WebProtect protect;
	final CheckBox box;

	WebProtectConfirmListener(final WebProtect protect, final CheckBox box) {
		this.protect = protect;
		this.box = box;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (box.isChecked()) {
			PrefsAccessor.putBoolean(protect, MainPref.notRemind, true);
		} else {
			PrefsAccessor.putBoolean(protect, MainPref.notRemind, false);
		}
		protect.finish();
	}

}
