/*
 * Moves from the adjust result dialog to the traffic settings screen after clearing the
 * need-manual-adjust flag, then finishes the result activity.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.softsetting.TrafficSetting;

class ResultSettingsClickListener implements DialogInterface.OnClickListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultSettingsClickListener( TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id)
    {
        // Unlike the confirm and cancel paths, this one leaves succeed-notify-user unchanged.
        PrefsManager.getInstance(activity).trafficPrefs.put(
                TrafficAdjustPref.traffic_need_adjust_manual, false);
        Intent intent = new Intent(activity, TrafficSetting.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
