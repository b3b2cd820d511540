/*
 * The disable button acts like cancelling the manual dialog: it sets need-manual-adjust to true
 * and finishes, saving no values and leaving the limit-set flag as it was.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ManualDisableClickListener implements View.OnClickListener
{
	final TrafficAdjustManualActivity activity;
	
	ManualDisableClickListener( TrafficAdjustManualActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		PrefsManager.getInstance( activity ).trafficPrefs.
        put( TrafficAdjustPref.traffic_need_adjust_manual, true );
		activity.finish();
	}
}
