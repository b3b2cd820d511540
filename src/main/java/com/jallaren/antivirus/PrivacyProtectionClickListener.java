/*
 * Home page click listener that opens the PrivacyProtection screen. It then records the privacy
 * menu event and shows message 1300 through ActivityHolder.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.privatesoft.PrivacyProtection;

class PrivacyProtectionClickListener implements View.OnClickListener {
	final HomePage owner;
	
	PrivacyProtectionClickListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.startActivity(new Intent(
				owner.activity, PrivacyProtection.class));
		// The same MENU_PRIVACY event is sent both to LogEvents.record and to LogUtil.log.
		LogEvents.record(LogEvents.MENU_PRIVACY);
		LogUtil.log(LogEvents.MENU_PRIVACY);
		ActivityHolder.showMessage(owner.activity, "1300");
	}

}
