/*
 * Home page click listener that opens ProtectionMainActivity from the owner's activity, with no
 * logging.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.protection.ProtectionMainActivity;

class ProtectionClickListener implements View.OnClickListener {
	final HomePage owner;
	
	ProtectionClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(
				owner.activity, ProtectionMainActivity.class));
	}
}
