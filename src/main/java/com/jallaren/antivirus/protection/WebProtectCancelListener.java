/*
 * Finishes the WebProtect activity when its dialog is cancelled without a button, for example with
 * the back key.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class WebProtectCancelListener implements DialogInterface.OnCancelListener{

	final WebProtect activity;
	
	WebProtectCancelListener(final WebProtect activity){
		this.activity=activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();		
	}
	
}
