/*
 * Negative-button handler for the confirmation dialog shown before monitoring is turned off; it
 * only dismisses the dialog and leaves monitoring unchanged.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class RealTimeProtectCancelListener implements DialogInterface.OnClickListener{
	final RealTimeProtectClickListener2 owner;
	RealTimeProtectCancelListener(RealTimeProtectClickListener2 owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();
    }
}
