/*
 * Reaches the activity through the owning AccountClickListener's field to call toggle, so it needs
 * no activity reference of its own.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

/**
 * OK button: confirms turning the protection off.
 */
class ProtectDialogOkListener implements android.content.DialogInterface.OnClickListener {

	final AccountClickListener owner;

	ProtectDialogOkListener(final AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.toggle();
	}

}
