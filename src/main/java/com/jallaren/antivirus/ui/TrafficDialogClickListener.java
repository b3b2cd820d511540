/*
 * Clears the traffic notice and logs the clear event when any dialog button is pressed; the button
 * is not checked.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class TrafficDialogClickListener implements DialogInterface.OnClickListener
{
    final NetTrafficActivity activity;
    TrafficDialogClickListener(NetTrafficActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int which)
    {
        activity.clearTrafficNotice();
        LogUtil.log(LogEvents.TRAFFIC_NOTICE_CLEAR);
    }
}
