/*
 * Redraws the panel while the system-performance part is visible and reposts the collapse runnable
 * ten seconds later.
 */
package com.jallaren.antivirus.securityreport;

class HintRefreshRunnable implements Runnable {
    final SecurityReportPanel activity;

    HintRefreshRunnable(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 0 equals View.VISIBLE; a hidden or gone part gets no redraw and nothing is reposted.
        if (this.activity.systemPerformanceSubPart.getVisibility() == 0) {
            this.activity.refreshAfterUpdate();
            if (this.activity.collapseHandler != null) {
                this.activity.collapseHandler.postDelayed(this.activity.collapseRunnable, 10000L);
            }
        }
    }
}
