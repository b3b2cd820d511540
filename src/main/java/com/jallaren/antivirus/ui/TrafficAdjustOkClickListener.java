/*
 * OK button of the traffic adjust screen, doing the same as TrafficAdjustCancelListener: it sets
 * need-manual-adjust to true, reopens the manual screen only when isBackToManual is set, and
 * finishes.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.settings.TrafficAdjustPref;

class TrafficAdjustOkClickListener implements View.OnClickListener
{
	final TrafficAdjustActivity activity;
	
	TrafficAdjustOkClickListener( TrafficAdjustActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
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
