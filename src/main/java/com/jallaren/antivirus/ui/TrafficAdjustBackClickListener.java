/*
 * Back button of the traffic adjust screen; it calls only the activity's saveSettings.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class TrafficAdjustBackClickListener implements View.OnClickListener
{
	final TrafficAdjustActivity activity;
	
	TrafficAdjustBackClickListener( TrafficAdjustActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.saveSettings();
	}
}
