/*
 * Handles a tap on the Huafubao entry: launches the installed Huafubao app through its explicit
 * splash activity, or otherwise records an install event and starts installing it.
 */
package com.jallaren.antivirus.securityreport;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.HuafubaoInstaller;

class HuafubaoClickListener implements View.OnClickListener {
    final SecurityReportPanel activity;

    HuafubaoClickListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The early return keeps the install path from running when the app is present; the
        // component name must match the package and activity of the installed app.
        if (HuafubaoInstaller.isHuafubaoInstalled(this.activity.activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.umpay.huafubao", "com.umpay.huafubao.ui.SplashActivity"));
            this.activity.activity.startActivity(intent);
            return;
        }
        LogEvents.record(LogEvents.huafubaoInstall);
        HuafubaoInstaller.installHuafubao(this.activity.activity);
    }
}
