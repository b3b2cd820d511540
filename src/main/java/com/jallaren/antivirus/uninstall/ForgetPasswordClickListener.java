/*
 * Starts the AntiLostForgetPassword activity when the forgot-password view on the uninstall
 * protection screen is tapped, using an explicit intent with no extras.
 */
package com.jallaren.antivirus.uninstall;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.ui.AntiLostForgetPassword;

class ForgetPasswordClickListener implements View.OnClickListener {
    final UninstallProtectActivity activity;

	ForgetPasswordClickListener(UninstallProtectActivity uninstallprotectactivity) {
        super();
        this.activity = uninstallprotectactivity;
    }

	public void onClick(View v) {
		activity.startActivity(new Intent(activity,
		        AntiLostForgetPassword.class));
	}
}
