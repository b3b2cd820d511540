/*
 * Delete-icon listener for system-app rows in the traffic ranking; it uninstalls nothing and only
 * shows a short toast saying system apps cannot be uninstalled.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class SystemAppUninstallClickListener implements View.OnClickListener {
    final TrafficRankAdapter adapter;

    SystemAppUninstallClickListener(TrafficRankAdapter adp) {
        adapter = adp;
    }

    @Override
    public void onClick(View arg0) {
        Toast.makeText(adapter.context.getApplicationContext(),
                R.string.uninstall_sysapp_not_allowed, Toast.LENGTH_SHORT).show();
    }
    
}
