/*
 * Negative-button handler for an UpdateDbActivity dialog. It does nothing, so the button only
 * dismisses the dialog.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

class NegativeClickListener implements
        android.content.DialogInterface.OnClickListener {
	final UpdateDbActivity activity;

	NegativeClickListener(UpdateDbActivity updatedbactivity) {
        super();
        activity = updatedbactivity;
    }

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
