/*
 * Negative-button handler tied to an AccountClickListener. It only dismisses the dialog, so the
 * protection state is left as it was.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class ProtectDialogDismissListener implements DialogInterface.OnClickListener {

	final AccountClickListener owner;

	ProtectDialogDismissListener(final AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
