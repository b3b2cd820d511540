/*
 * Home page click listener that opens SystemOptimizationActivity from the owner's activity, with
 * no logging.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.ui.SystemOptimizationActivity;

class SystemOptimizationClickListener implements View.OnClickListener {
	final HomePage owner;
	
	SystemOptimizationClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(
				owner.activity, SystemOptimizationActivity.class));
	}

}
