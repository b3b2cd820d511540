/*
 * Exit-dialog listener. It opens the share list if the given list holds any items, sends the
 * payment message for type, calls markVirusReported, and finishes the screen last.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import java.util.ArrayList;

class ScanResultExitListener implements DialogInterface.OnClickListener {
	final ScanResult owner;
	final ArrayList list;
	final int type;

	ScanResultExitListener(ScanResult owner, ArrayList list, int type) {
		this.owner = owner;
		this.list = list;
		this.type = type;
	}

	public void onClick(DialogInterface dialog, int buttonId) {
		if (list.size() > 0) {
			owner.openShareList(list);
		}

		owner.sendPaymentMessage(type);

		owner.markVirusReported();
		owner.finish();
	}
}
