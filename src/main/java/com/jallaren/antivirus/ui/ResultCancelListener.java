/*
 * Cancelling the adjust result dialog sets both need-manual-adjust and succeed-notify-user to
 * false in the traffic preferences, then closes the activity. ResultConfirmListener writes the
 * same two values.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ResultCancelListener implements DialogInterface.OnCancelListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultCancelListener(  TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		PrefsManager.getInstance(activity).trafficPrefs.put(
                TrafficAdjustPref.traffic_need_adjust_manual, false);
		PrefsManager.getInstance( activity ).trafficPrefs.put( 
    			TrafficAdjustPref.traffic_adjust_succeed_notify_user, false );
		
		activity.finish();
	}
}
