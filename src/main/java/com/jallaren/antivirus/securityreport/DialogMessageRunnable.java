/*
 * When posted, sets the text of the panel's progress dialog to the given message, and does nothing
 * if there is no dialog.
 */
package com.jallaren.antivirus.securityreport;

class DialogMessageRunnable implements Runnable {
    final SecurityReportPanel activity;
    final String message;

    DialogMessageRunnable(final SecurityReportPanel securityReportPanel, final String str) {
        this.activity = securityReportPanel;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The dialog can be null here, in which case the message is simply dropped.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.setMessage(this.message);
        }
    }
}
