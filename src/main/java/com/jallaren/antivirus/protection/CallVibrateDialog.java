/*
 * Shows a title-less activity whose only content is an OK dialog with the vibrate reminder for a
 * connected call, with a CallVibrateFinishListener built on this activity as the button handler.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class CallVibrateDialog extends Activity {
	private void showVibrateReminder() {
		String msgString = getString(R.string.phonecall_connected_vibrate_reminder);
		DialogUtil.showSimplePositiveDialog(this, msgString, R.string.app_name,
				R.string.label_ok, new CallVibrateFinishListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		showVibrateReminder();
	}
}
