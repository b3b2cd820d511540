/*
 * Cancel handler for the delete confirmation dialog; its click does nothing, so the file and the
 * list stay untouched.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpDeleteListener implements DialogInterface.OnClickListener {

	final DeleteApkClickListener owner;

	NoOpDeleteListener(DeleteApkClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {
	}

}
