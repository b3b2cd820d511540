/*
 * Dialog button whose effect depends on the stored software update type, read with default 0.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

class SoftwareUpdateChoiceListener implements DialogInterface.OnClickListener {
	SoftwareUpdateChoiceListener(SoftwareUpdate owner) {
		this.owner = owner;
	}

	final SoftwareUpdate owner;
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		switch (AppSettings.getSoftwareUpdateType(owner.getApplicationContext(), 0)) {
		// Type 1 closes the owner and writes 0 back through the general preferences, so the next
		// read takes neither branch.
		case 1:
			owner.finish();
			PrefsManager.getInstance(owner).jallarenPrefs.putInt(
					GeneralPref.softwareupdatetype, 0);
			break;

		case 2:
			// Type 2 stops all services and exits; any other value, including the default 0, does
			// nothing.
			AntivirusHelper.stopAllServicesAndExit(owner);
			break;
		}
	}
}
