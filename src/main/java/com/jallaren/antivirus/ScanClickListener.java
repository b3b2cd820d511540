/*
 * Home page click listener that opens ScanMain. It then records MENU_SCAN through both LogEvents
 * and LogUtil, and shows message 1200 through ActivityHolder, in that order.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.settings.LogUtil;

class ScanClickListener implements View.OnClickListener {
	final HomePage owner;
	
	ScanClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(
				owner.activity, ScanMain.class));
		LogEvents.record(LogEvents.MENU_SCAN);
		LogUtil.log(LogEvents.MENU_SCAN);
		ActivityHolder.showMessage(owner.activity, "1200");
	}
}
