package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the analytics SDK's install-referrer receiver; not the SDK. It keeps the
 * "referrer" extra of an INSTALL_REFERRER broadcast in the app file gaInstallData, where the
 * campaign of later hits would be read from.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        try {
            FileOutputStream out = context.openFileOutput("gaInstallData", Context.MODE_PRIVATE);
            out.write(referrer.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
