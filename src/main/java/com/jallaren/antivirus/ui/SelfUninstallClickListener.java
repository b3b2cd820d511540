/*
 * Delete-icon listener for this app's own row in the traffic ranking: instead of uninstalling
 * anything, it shows a short toast saying that uninstalling itself is not allowed.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class SelfUninstallClickListener implements View.OnClickListener {
    final TrafficRankAdapter adapter;

    SelfUninstallClickListener(TrafficRankAdapter adp) {
        adapter = adp;
    }

    @Override
    public void onClick(View arg0) {
        Toast.makeText(adapter.context.getApplicationContext(),
                R.string.uninstall_self_not_allowed, Toast.LENGTH_SHORT).show();
    }
}
