/*
 * Opens the account protection screen when its row on the main protection screen is tapped. The
 * held activity serves as both the intent context and the starter.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

class AccountClickListener2 implements View.OnClickListener {

    final ProtectionMainActivity activity;
   
    AccountClickListener2(ProtectionMainActivity activity) {
        this.activity = activity; 
    }
    
    @Override
    public void onClick(View v) {
    	
        Intent intent = new Intent(activity, AccountProtectionActivity.class);
        activity.startActivity(intent);

    }
}
