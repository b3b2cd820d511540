/*
 * Auto button of the traffic adjust screen: asks the activity to fill its fields, passing true.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class TrafficAdjustAutoClickListener implements View.OnClickListener
{
	final TrafficAdjustActivity activity;
	
	TrafficAdjustAutoClickListener( TrafficAdjustActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.fillFields( true );
	}
}
