/*
 * Home page click listener that opens the PointsMall screen from the owner's activity, with no
 * logging.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.store.ui.PointsMall;

class PointsMallClickListener implements View.OnClickListener {
	final HomePage owner;
	
	PointsMallClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(owner.activity, PointsMall.class));
	}

}
