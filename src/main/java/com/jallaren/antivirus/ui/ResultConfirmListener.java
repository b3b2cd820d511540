/*
 * Confirm button of the adjust result dialog: writes false to need-manual-adjust and to
 * succeed-notify-user, then finishes the activity. The cancel path in ResultCancelListener gives
 * the same preference state.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

class ResultConfirmListener implements DialogInterface.OnClickListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultConfirmListener( TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id)
    {
    	PrefsManager.getInstance(activity).trafficPrefs.put(
                TrafficAdjustPref.traffic_need_adjust_manual, false);
    	PrefsManager.getInstance( activity ).trafficPrefs.put( TrafficAdjustPref.traffic_adjust_succeed_notify_user,
        		  false );
        activity.finish();
    }
}
