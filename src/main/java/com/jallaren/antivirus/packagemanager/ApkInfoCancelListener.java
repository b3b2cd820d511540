/*
 * Dialog button handler that takes no action; the ApkInfoActivity reference is stored but not read
 * here.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ApkInfoCancelListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoCancelListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		// Canceled
	}
}
