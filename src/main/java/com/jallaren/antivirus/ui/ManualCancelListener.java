/*
 * Cancelling the manual adjust dialog sets the need-manual-adjust traffic flag to true and closes
 * the screen, so manual adjustment is still marked as needed. ManualApplyClickListener sets the
 * same flag to false.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ManualCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAdjustManualActivity activity;
	
	ManualCancelListener( TrafficAdjustManualActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		PrefsManager.getInstance( activity ).trafficPrefs.
        put( TrafficAdjustPref.traffic_need_adjust_manual, true );
		activity.finish();
	}
}
