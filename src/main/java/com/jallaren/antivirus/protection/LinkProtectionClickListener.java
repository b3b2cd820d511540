/*
 * Handles the link-protection switch. While the activity reports protection as enabled, a dialog
 * asks for confirmation: its close button toggles through LinkCloseConfirmListener and its cancel
 * button only dismisses. While protection is disabled, toggle is called at once with no dialog.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class LinkProtectionClickListener implements View.OnClickListener {

	final LinkProtectionActivity activity;

	LinkProtectionClickListener(final LinkProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.enabled) {
			AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
			builder.setTitle(R.string.worm_tip);
			builder.setMessage(R.string.text_close_web_protection);
			builder.setPositiveButton(R.string.label_close, new LinkCloseConfirmListener(this));
			builder.setNegativeButton(R.string.label_cancel, new LinkCancelListener(this));
			builder.create().show();
		} else {
			// protection is disabled
			// therefore this button is for enabling it
			activity.toggle();
		}
	}

}
