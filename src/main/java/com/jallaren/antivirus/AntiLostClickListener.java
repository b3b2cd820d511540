/*
 * Home page click listener that opens the AntiLostMain screen from the owner's activity and then
 * logs the anti-lost menu event, in that order.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class AntiLostClickListener implements View.OnClickListener {
	final HomePage owner;
	
	AntiLostClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(
				owner.activity, AntiLostMain.class));
		LogUtil.log(LogEvents.EVENT_MAIN_ANTILOST);
	}
}
