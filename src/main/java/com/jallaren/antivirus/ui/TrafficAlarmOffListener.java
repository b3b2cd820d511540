/*
 * Turns off the over-limit alarm for the current month. It writes false to over_notify_this_month,
 * shows a confirming toast, finishes the alarm activity and logs the turn-off event.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.log.LogEvents;
import com.nqmobile.antivirus20.retail.R;

class TrafficAlarmOffListener implements View.OnClickListener
{
	final TrafficAlarmDialog activity;
	
	TrafficAlarmOffListener( TrafficAlarmDialog activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        activity.settings.put( TrafficAdjustPref.over_notify_this_month, false );
        Toast.makeText(activity.getApplicationContext(),
                R.string.traffic_alarm_off_toast, Toast.LENGTH_LONG).show();
        activity.finish();
        // finish only asks for the activity to be torn down, so this log call still runs within
        // the same click.
        LogUtil.log( LogEvents.traffic_alarm_turn_off );
    }
}
