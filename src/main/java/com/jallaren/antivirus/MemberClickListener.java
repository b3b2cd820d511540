/*
 * Home page click listener that opens MemberActivity from the owner's activity.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

class MemberClickListener implements View.OnClickListener {
	final HomePage owner;
	
	MemberClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(owner.activity, MemberActivity.class));
	}

}
