/*
 * Closes the owning update activity whenever its dialog is cancelled, with no other cleanup.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateFinishListener implements DialogInterface.OnCancelListener {
	SoftwareUpdateFinishListener(SoftwareUpdate owner) {
		this.owner = owner;
	}

	final SoftwareUpdate owner;

	@Override
	public void onCancel(DialogInterface arg0) {
		this.owner.finish();
	}
}
