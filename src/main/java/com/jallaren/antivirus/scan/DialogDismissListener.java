/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, and does nothing
 * else.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final ScanResult owner;

	DialogDismissListener(ScanResult owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int buttonId) {
		dialog.dismiss();
	}
}
