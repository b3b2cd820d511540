/*
 * Cancelling the traffic adjust dialog marks manual adjustment as needed. If isBackToManual is
 * set, it reopens the manual adjust screen, and then it finishes. The OK button runs the same
 * steps.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.settings.TrafficAdjustPref;

class TrafficAdjustCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAdjustActivity activity;
	
	TrafficAdjustCancelListener( TrafficAdjustActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.settings.put( TrafficAdjustPref.
        traffic_need_adjust_manual, true );
		
		if ( activity.isBackToManual )
		{
			Intent intent = new Intent( activity, TrafficAdjustManualActivity.class );
			activity.startActivity( intent );
		}
		
		activity.finish();
	}
}
