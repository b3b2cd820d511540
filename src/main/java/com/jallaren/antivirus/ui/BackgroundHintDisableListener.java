/*
 * Disable button of the background hint: stores an interval of 0 in the traffic preferences and
 * finishes the hint activity.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class BackgroundHintDisableListener implements View.OnClickListener
{
	final TrafficAdjustBackgroundHintActivity activity;
	
	BackgroundHintDisableListener( TrafficAdjustBackgroundHintActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// The interval is written as 0 instead of being removed, so later reads get 0 rather than
		// a default.
		PrefsManager.getInstance( activity ).trafficPrefs.
    	put( TrafficAdjustPref.traffic_adjust_interval, 0 );
		activity.finish();
	}
}
