/*
 * Runnable that logs and then calls MainService.releaseWakeLock, to be posted or run later.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.settings.Logger;

class WakeLockReleaser implements Runnable {
    final MainService service;

    WakeLockReleaser(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.logDebug("AVService", "release wakelock");
        this.service.releaseWakeLock();
    }
}
