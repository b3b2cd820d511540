/*
 * Broadcast receiver that turns anti-lost alarm broadcasts into MainService commands: the
 * next-connection, net-retry and upload-photo actions map to the command extras 35, 36 and 40,
 * compared without regard to case. Nothing is started while AntivirusHelper.shouldShowGuide
 * returns true.
 */
package com.jallaren.antivirus.antilost.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.services.MainService;

public class AntiLostAlarmTimer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AntivirusHelper.shouldShowGuide(context)) {
            return;
        }
        Intent in = new Intent();
        if (intent.getAction().equalsIgnoreCase("android.intent.action.antilostnextconnection")) {
            in.putExtra("command", 35);
        } else if (intent.getAction().equalsIgnoreCase("android.intent.action.antilostnetretry")) {
            in.putExtra("command", 36);
        } else if (intent.getAction().equalsIgnoreCase("android.intent.action.antilostuploadphoto")) {
            in.putExtra("command", 40);
        }
        // An action matching none of the three still starts MainService, with no command extra.
        in.setClass(context, MainService.class);
        context.startService(in);
    }
}
