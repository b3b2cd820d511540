/*
 * Cancel listener for UpdateDbActivity dialogs. Its onCancel does nothing, so cancelling just
 * closes the dialog.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.DialogInterface;

class DialogCancelListener implements
        android.content.DialogInterface.OnCancelListener {
	final UpdateDbActivity activity;

	DialogCancelListener(UpdateDbActivity updatedbactivity) {
        super();
        activity = updatedbactivity;
    }

	public void onCancel(DialogInterface dialoginterface) {
	}
}
