/*
 * Timer task that stops the given GAService when it fires.
 */
package com.jallaren.antivirus.services;

import java.util.TimerTask;

class StopServiceTask extends TimerTask {
    final GAService service;

    StopServiceTask(GAService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.stopSelf();
    }
}
