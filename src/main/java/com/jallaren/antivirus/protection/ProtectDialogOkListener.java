package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

/**
 * OK button: reports the finished sync back to the owner's activity.
 */
class ProtectDialogOkListener implements android.content.DialogInterface.OnClickListener {

	final AccountClickListener owner;

	ProtectDialogOkListener(final AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.onSyncDone();
	}

}
