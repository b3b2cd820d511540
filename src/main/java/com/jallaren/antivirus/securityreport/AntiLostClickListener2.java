/*
 * Opens the anti-lost main screen from the security report, passing an integer "type" extra of 25
 * in the intent.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.ui.AntiLostMain;

class AntiLostClickListener2 implements View.OnClickListener {
    /**
     * The report panel whose activity field serves as both the intent's context and the starter of
     * the new screen.
     */
    final SecurityReportPanel activity;

    AntiLostClickListener2(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.activity, AntiLostMain.class);
        intent.putExtra("type", 25);
        this.activity.activity.startActivity(intent);
    }
}
