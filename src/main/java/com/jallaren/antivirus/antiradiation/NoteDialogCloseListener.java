/*
 * Dialog button handler that finishes the note activity hosting the dialog.
 */
package com.jallaren.antivirus.antiradiation;

import android.content.DialogInterface;

class NoteDialogCloseListener implements DialogInterface.OnClickListener {
	
	final AntiRadiationNoteDialog dialog;
	
	NoteDialogCloseListener(AntiRadiationNoteDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// this.dialog is the activity; the parameter named dialog shadows the field.
		this.dialog.finish();
	}

}
