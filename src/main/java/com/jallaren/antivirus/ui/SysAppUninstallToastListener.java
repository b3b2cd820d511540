/*
 * Action-button handler for system-app rows in the daily ranking. It only shows a short toast
 * saying system apps cannot be uninstalled, using the application context.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class SysAppUninstallToastListener implements View.OnClickListener {
    final DailyRankAdapter adapter;
    SysAppUninstallToastListener(DailyRankAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void onClick(View v) {
        Toast.makeText(adapter.context.getApplicationContext(), R.string.uninstall_sysapp_not_allowed, Toast.LENGTH_SHORT).show();
    }
        
}
