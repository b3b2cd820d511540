/*
 * Handles keys on the update dialog. Back resets the update type, re-posts the notice when a
 * checker exists and ends the update.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.settings.AppSettings;

class SoftwareUpdateKeyListener implements DialogInterface.OnKeyListener {
	SoftwareUpdateKeyListener(SoftwareUpdate owner) {
		this.owner = owner;
	}

	final SoftwareUpdate owner;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Starts true, so every non-back key is reported as consumed and ignored by the dialog.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppSettings.setSoftwareUpdateType(this.owner.getApplicationContext(), 0);
			if (null != owner.updateChecker) {
				new SoftUpdateChecker(owner, null).notifyUpdate();
			}
			this.owner.finishUpdate();
			// Back returns false so the dialog's default back handling still runs after the update
			// ends.
			consumed = false;
		}
		return consumed;
	}
}
