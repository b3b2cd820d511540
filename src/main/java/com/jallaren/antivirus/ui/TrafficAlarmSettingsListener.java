/*
 * Settings button of the traffic alarm. On a rooted device it opens the firewall screen when
 * over-protection is on, and the traffic settings screen otherwise. Without root it opens the
 * system wireless settings. The alarm activity finishes on every path.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.softsetting.TrafficSetting;

class TrafficAlarmSettingsListener implements View.OnClickListener
{
	final TrafficAlarmDialog activity;
	
	TrafficAlarmSettingsListener( TrafficAlarmDialog activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		boolean isRooted = CloudUploadManager.isRooted();							
		LogUtil.log( LogEvents.traffic_alarm_settings );
		
        if (isRooted) {                            	
            // over_protection reads as false when it was never stored, so the traffic settings
            // screen opens in that case.
            if (activity.settings.get(TrafficAdjustPref.over_protection, false)) {
                Intent intent = new Intent(activity,
                        FirewallMain.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity,
                        TrafficSetting.class);
                activity.startActivity(intent);
            }                            
        } else {
            activity.startActivityForResult(new Intent(
            		android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
        }
        activity.finish();
    }
}
