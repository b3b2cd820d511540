/*
 * Dialog click listener whose onClick ignores the dialog and the button index and does nothing.
 */
package com.jallaren.antivirus.securityreport;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final SecurityReportPanel activity;

    NoOpDialogClickListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
