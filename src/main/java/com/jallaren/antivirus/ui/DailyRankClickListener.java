/*
 * Click listener bound to one package name; a click asks the DailyRankAdapter's activity to
 * confirm uninstalling that package.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class DailyRankClickListener implements View.OnClickListener {
    private final String packageName;
    final DailyRankAdapter owner;

    DailyRankClickListener(DailyRankAdapter adapter, String pkg) {
        owner = adapter;
        packageName = pkg;
    }

    @Override
    public void onClick(View arg0) {
        owner.activity.confirmUninstall(packageName);
    }
}
