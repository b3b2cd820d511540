/*
 * When the update dialog is cancelled, resets the stored update type to 0 and ends the update
 * flow.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppSettings;

class SoftwareUpdateCancelListener implements DialogInterface.OnCancelListener {
    SoftwareUpdateCancelListener(
        SoftwareUpdate owner
    ) {
        this.owner = owner;
    }
    
    final SoftwareUpdate owner;

    @Override
    public void onCancel(DialogInterface arg0) {
    	AppSettings.setSoftwareUpdateType(this.owner.getApplicationContext(), 0);
    	// The owner's checker is only tested for presence; the notice is sent by a new
    	// SoftUpdateChecker with a null second argument.
    	if (null != owner.updateChecker) {
    		new SoftUpdateChecker(owner, null).notifyUpdate();
    	}
        this.owner.finishUpdate();
    }
}
