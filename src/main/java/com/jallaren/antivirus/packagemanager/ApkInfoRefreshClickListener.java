/*
 * Sends a click on its view to the activity's openReport, passing no data from the view.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ApkInfoRefreshClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoRefreshClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openReport();
    }
}
