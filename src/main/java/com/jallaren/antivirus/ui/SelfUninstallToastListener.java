/*
 * Action-button handler for this app's own row in the daily ranking. It only shows a short toast
 * saying the app cannot uninstall itself, using the application context.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class SelfUninstallToastListener implements View.OnClickListener {

    final DailyRankAdapter adapter;
    SelfUninstallToastListener(DailyRankAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void onClick(View v) {
        Toast.makeText(adapter.context.getApplicationContext(), R.string.uninstall_self_not_allowed, Toast.LENGTH_SHORT).show();
    }
        
}
