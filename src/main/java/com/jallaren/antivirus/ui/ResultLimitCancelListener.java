/*
 * Cancelling the limit result dialog writes false only to limit-notify-user and closes the
 * activity. Unlike the cancel path of the success result, need-manual-adjust is left unchanged.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ResultLimitCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultLimitCancelListener( TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		PrefsManager.getInstance(activity).trafficPrefs.put(
                TrafficAdjustPref.traffic_adjust_limit_notify_user, false);
		activity.finish();
	}
}
