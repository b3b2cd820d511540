/*
 * Opens the traffic settings screen on click. It then logs the settings event and passes the same
 * event, with the activity, to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.softsetting.TrafficSetting;

class SettingsClickListener implements android.view.View.OnClickListener {
    final NetTrafficActivity activity;
    
    SettingsClickListener(NetTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TrafficSetting.class);
        activity.startActivity(intent);
        // startActivity only queues the launch, so the log and message calls still run while this
        // activity is in front.
        LogUtil.log(LogEvents.TRAFFIC_SETTINGS_CLICK);
        ActivityHolder.showMessage(activity, LogEvents.TRAFFIC_SETTINGS_CLICK);
    }
}
