package com.jallaren.antivirus.ui;

/**
 * Posted after the report result is shown; closes the report screen.
 */
class FinishRunnable implements Runnable {
    /**
     * Held until the runnable runs, so a pending post keeps the activity reachable.
     */
    final ReportApkActivity activity;

    FinishRunnable(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
