/*
 * Dialog button handler that calls finish on the CallVibrateDialog it was given, whichever button
 * index was pressed.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

class CallVibrateFinishListener implements DialogInterface.OnClickListener {
	
	final CallVibrateDialog dialog;

	CallVibrateFinishListener(final CallVibrateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.finish();
	}

}
