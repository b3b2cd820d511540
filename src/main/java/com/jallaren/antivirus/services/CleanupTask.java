/*
 * One timer run that starts the web-block manager while the screen is on, then cancels the
 * service's timer.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.protection.WebBlockManager;

import java.util.TimerTask;

class CleanupTask extends TimerTask {
    final MainService service;

    CleanupTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (this.service.screenOn) {
            WebBlockManager manager = WebBlockManager.getInstance(MainService.appContext);
            if (!manager.isRunning()) {
                manager.start();
            }
        }

        // Cancelling and nulling the service's shared timer here stops any further runs scheduled
        // on that timer.
        if (this.service.timer != null) {
            this.service.timer.cancel();
            this.service.timer = null;
        }

    }
}
