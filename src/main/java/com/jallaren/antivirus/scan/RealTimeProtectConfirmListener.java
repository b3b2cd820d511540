/*
 * Positive-button handler of the turn-off confirmation; it toggles monitoring on the activity held
 * by the owning RealTimeProtectClickListener2.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class RealTimeProtectConfirmListener implements DialogInterface.OnClickListener{
	final RealTimeProtectClickListener2 owner;
	RealTimeProtectConfirmListener(RealTimeProtectClickListener2 owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
    {
		owner.activity.toggleMonitor();
    }
}
