/*
 * Negative button of LinkProtectionClickListener's dialog. It only dismisses the dialog, so the
 * protection state is left unchanged.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class LinkCancelListener implements DialogInterface.OnClickListener {

	final LinkProtectionClickListener owner;

	LinkCancelListener(LinkProtectionClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
