/*
 * Skip button resets the stored update type to 0 and ends the update flow.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppSettings;

class SoftwareUpdateSkipListener implements DialogInterface.OnClickListener {
    SoftwareUpdateSkipListener(
        SoftwareUpdate owner
    ) {
        this.owner = owner;
    }
    
    final SoftwareUpdate owner;

    @Override
    public void onClick(DialogInterface dialog, int btnIdx) {
    	AppSettings.setSoftwareUpdateType(this.owner.getApplicationContext(), 0);
    	// As when the dialog is cancelled, the notice is re-posted by a new SoftUpdateChecker only
    	// when the owner has a checker.
    	if (null != owner.updateChecker) {
    		new SoftUpdateChecker(owner, null).notifyUpdate();
    	}
        this.owner.finishUpdate();
    }
}
