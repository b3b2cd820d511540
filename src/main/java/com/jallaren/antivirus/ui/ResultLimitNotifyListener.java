/*
 * This button of the limit result dialog does exactly what cancelling does: it writes false to
 * limit-notify-user in the traffic preferences and finishes the activity.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ResultLimitNotifyListener implements DialogInterface.OnClickListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultLimitNotifyListener( TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id)
    {
        PrefsManager.getInstance(activity).trafficPrefs.put(
                TrafficAdjustPref.traffic_adjust_limit_notify_user, false);
		activity.finish();
    }
}
