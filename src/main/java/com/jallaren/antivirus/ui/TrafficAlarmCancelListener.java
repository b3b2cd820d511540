/*
 * Closes the traffic alarm activity when its dialog is cancelled, and changes no settings.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class TrafficAlarmCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAlarmDialog activity;
	
	TrafficAlarmCancelListener( TrafficAlarmDialog activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
