/*
 * Starts the payment protection screen when its row on the main protection screen is tapped, using
 * the held activity as both context and starter.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

class PaymentClickListener implements View.OnClickListener {

    final ProtectionMainActivity activity;
   
    PaymentClickListener(ProtectionMainActivity activity) { this.activity = activity; }
    
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent(activity, PaymentProtectionActivity.class);
    	activity.startActivity(intent);
    }
}
