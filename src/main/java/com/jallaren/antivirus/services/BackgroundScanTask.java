/*
 * Periodically restarts the background scan on MainService, skipping one tick in each cycle of
 * seven, and then pokes the service's handler.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.scan.BackgroundScanHandler;

import java.util.TimerTask;

class BackgroundScanTask extends TimerTask {
    final MainService service;

    BackgroundScanTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The counter cycles: at 0 it is set to 6 with no scan, then each of the next six runs
        // scans and counts down 6 to 0.
        if (this.service.idleTicks <= 0) {
            this.service.idleTicks = 6;
        } else {
            if (this.service.scanHandler != null) {
                // Any earlier scan is stopped before a fresh handler replaces it, so only one
                // BackgroundScanHandler is kept at a time.
                this.service.scanHandler.stopScan();
                this.service.scanHandler = null;
            }

            --this.service.idleTicks;
            this.service.scanHandler = new BackgroundScanHandler(this.service.getApplicationContext());
            this.service.scanHandler.startBGScan();
            this.service.bgScanRunning = false;
            // An empty message is sent to the service's handler.
            this.service.serviceHandler.obtainMessage().sendToTarget();
        }

    }
}
