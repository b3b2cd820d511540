/*
 * Opens the manual traffic adjustment screen when any dialog button is pressed, then logs the
 * manual-adjust event.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ManualAdjustDialogListener implements DialogInterface.OnClickListener
{
    final NetTrafficActivity activity;
    ManualAdjustDialogListener(NetTrafficActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which) {
        // The explicit intent names the target class and is built against the application context.
        Intent intentAdjust = new Intent();
        intentAdjust.setClass(activity.getApplicationContext(), TrafficAdjustManualActivity.class);
        activity.startActivity(intentAdjust);
        LogUtil.log(LogEvents.TRAFFIC_MANUAL_ADJUST);
    }
}
