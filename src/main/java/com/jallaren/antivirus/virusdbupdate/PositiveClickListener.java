/*
 * Positive-button handler for an UpdateDbActivity dialog. It calls the activity's checkPayment and
 * ignores the index of the clicked button.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

class PositiveClickListener implements
        android.content.DialogInterface.OnClickListener {
    final UpdateDbActivity activity;

	PositiveClickListener(UpdateDbActivity updatedbactivity) {
        super();
        activity = updatedbactivity;
    }

	public void onClick(DialogInterface dialoginterface, int i) {
		activity.checkPayment();
	}
}
