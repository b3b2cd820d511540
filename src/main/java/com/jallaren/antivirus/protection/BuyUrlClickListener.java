/*
 * Opens the buy-URL protection screen from the main protection screen, then records a usage log
 * event for that entry.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class BuyUrlClickListener implements View.OnClickListener {

    final ProtectionMainActivity activity;
   
    BuyUrlClickListener(ProtectionMainActivity activity) {
        this.activity = activity; 
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BuyUrlProtectionActivity.class);
        activity.startActivity(intent);

        // Logged after startActivity returns, once for every tap.
        LogUtil.log(LogEvents.BUY_URL_PROTECTION);
    }
}
