/*
 * Apply button of the manual traffic adjust screen. It clears the need-manual-adjust flag, marks
 * the limit as set, saves the entered values, refreshes the traffic notification and closes the
 * screen.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ManualApplyClickListener implements View.OnClickListener
{
	final TrafficAdjustManualActivity activity;
	
	ManualApplyClickListener( TrafficAdjustManualActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		PrefsManager.getInstance( activity ).trafficPrefs.
        put( TrafficAdjustPref.traffic_need_adjust_manual, false );
		PrefsManager.getInstance(activity).trafficPrefs
			.put( TrafficAdjustPref.traffic_adjust_limit_been_set, true );
		
		activity.saveValues();		
		// Runs only after the flags and the values have been written.
		TrafficNotifier.updateTrafficNotification(activity, -1, -1, -1 );
		activity.finish();
	}
}
