/*
 * Starts the link protection screen when its row on the main protection screen is tapped, then
 * logs a link protection usage event for each tap.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class LinkClickListener implements View.OnClickListener {

    final ProtectionMainActivity activity;
   
    LinkClickListener(ProtectionMainActivity activity) { this.activity = activity; }
    
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent(activity, LinkProtectionActivity.class);
    	activity.startActivity(intent);
    	LogUtil.log(LogEvents.LINK_PROTECTION);
    }
}
