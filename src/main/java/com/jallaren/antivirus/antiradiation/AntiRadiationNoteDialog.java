/*
 * Activity with no window title that shows a single titled dialog, with text taken from its
 * Intent's "dialogMessage" and "dialogTitle" extras. Its OK button finishes the activity.
 */
package com.jallaren.antivirus.antiradiation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class AntiRadiationNoteDialog extends Activity {
	private void showNote() {
		Intent intent = getIntent();
		if (intent != null) {
			DialogUtil.showSimpleTitledDialog(this, intent.getStringExtra("dialogMessage"), intent.getStringExtra("dialogTitle"), R.string.label_ok, new NoteDialogCloseListener(this));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set, so it precedes showNote.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		showNote();
	}
}
