/*
 * Confirm button of the background hint: starts the traffic adjust service from the application
 * context with a true flag, then finishes the hint activity.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.common.AntivirusHelper;

class BackgroundHintConfirmListener implements View.OnClickListener
{
	final TrafficAdjustBackgroundHintActivity activity;
	
	BackgroundHintConfirmListener( TrafficAdjustBackgroundHintActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		AntivirusHelper.startTrafficAdjustService(
				activity.getApplicationContext(), true );
		activity.finish();
	}
}
