/*
 * Ends a cleaning run on the UI thread: clears the panel's cleaning flag, redraws the report and
 * closes the progress dialog, swallowing any exception.
 */
package com.jallaren.antivirus.securityreport;

class DismissDialogRunnable implements Runnable {
    final ScanResultRunnable scanRunnable;

    DismissDialogRunnable(final ScanResultRunnable scanResultRunnable) {
        this.scanRunnable = scanResultRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The flag is cleared first so the refresh sees the run as finished; the dialog is
            // dismissed last.
            this.scanRunnable.activity.cleaning = false;
            this.scanRunnable.activity.refreshAfterUpdate();
            this.scanRunnable.activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
