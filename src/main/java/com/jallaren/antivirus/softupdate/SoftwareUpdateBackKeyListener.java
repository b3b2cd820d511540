/*
 * A back key press on the update dialog stops all services and exits the app. It returns true so
 * the dialog does no default back handling; other keys return false.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.common.AntivirusHelper;

class SoftwareUpdateBackKeyListener implements DialogInterface.OnKeyListener {
	SoftwareUpdateBackKeyListener(SoftwareUpdate owner) {
		this.owner = owner;
	}
	
	final SoftwareUpdate owner;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AntivirusHelper.stopAllServicesAndExit(owner);
			consumed = true;
		}
		return consumed;
	}
}
