/*
 * Positive button of LinkProtectionClickListener's close dialog. It reaches the activity through
 * its owner and calls toggle to switch protection off.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class LinkCloseConfirmListener implements DialogInterface.OnClickListener {

	final LinkProtectionClickListener owner;

	LinkCloseConfirmListener(LinkProtectionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.toggle();
	}
}
