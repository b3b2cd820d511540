/*
 * Mirrors a checkbox into the activity's isSecretBoxMode flag on each click.
 * FirstDialogPrivacyListener later saves that flag with setHideSecretBox and logs it.
 */
package com.jallaren.antivirus;

import android.view.View;
import android.widget.CheckBox;

class FirstDialogCheckListener2 implements View.OnClickListener {
	final FirstDialogActivity activity;
	final CheckBox checkBox;
	
	FirstDialogCheckListener2(FirstDialogActivity activity, CheckBox checkBox) {
		super();
		
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		activity.isSecretBoxMode = checkBox.isChecked();
	}
}
