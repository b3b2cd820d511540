/*
 * Closes the background-hint activity when its dialog is cancelled, without changing any setting
 * or starting any service.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class BackgroundHintCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAdjustBackgroundHintActivity activity;
	
	BackgroundHintCancelListener( TrafficAdjustBackgroundHintActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel( DialogInterface dialog )
	{
		activity.finish();
	}
}
