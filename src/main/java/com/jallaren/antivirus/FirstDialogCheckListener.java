/*
 * Mirrors a checkbox into the activity's isFirstRun flag on each click. FirstDialogOkListener
 * later stores that flag through AppSettings.setShowFirstDialog.
 */
package com.jallaren.antivirus;

import android.view.View;
import android.widget.CheckBox;

class FirstDialogCheckListener implements View.OnClickListener {
	final FirstDialogActivity activity;
	final CheckBox checkBox;
	
	FirstDialogCheckListener(FirstDialogActivity activity, CheckBox checkBox) {
		super();
		
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		activity.isFirstRun = checkBox.isChecked();
	}
}
