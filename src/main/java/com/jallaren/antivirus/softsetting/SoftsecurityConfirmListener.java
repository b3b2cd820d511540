/*
 * Positive handler for a SoftsecuritySetting dialog; it only calls toggleMonitor on the activity
 * and does not touch the dialog itself.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class SoftsecurityConfirmListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting activity;

    SoftsecurityConfirmListener(SoftsecuritySetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.activity.toggleMonitor();

    }
}
