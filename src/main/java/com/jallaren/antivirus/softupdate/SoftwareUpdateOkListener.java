/*
 * Starts the download from the update dialog's confirm button.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppSettings;

class SoftwareUpdateOkListener implements DialogInterface.OnClickListener {
    SoftwareUpdateOkListener(
        SoftwareUpdate owner
    ) {
        this.owner = owner;
    }
    
    final SoftwareUpdate owner;

    @Override
    public void onClick(DialogInterface dialog, int btnIdx) {
		// Only type 1 is cleared to 0 before the download starts; other values, such as 2, are
		// kept.
		if (AppSettings.getSoftwareUpdateType(this.owner.getApplicationContext(), 0 )
				== 1) {
			AppSettings.setSoftwareUpdateType(this.owner.getApplicationContext(), 0);
		}
        this.owner.startDownload();
    }
}
