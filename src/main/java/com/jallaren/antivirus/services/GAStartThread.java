/*
 * On a background thread, starts ChargeManager's processor and then starts GAService with command
 * 1.
 */
package com.jallaren.antivirus.services;

import android.content.Intent;

import com.jallaren.antivirus.blocklist.ChargeManager;

class GAStartThread extends Thread {
    final MainService service;

    GAStartThread(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ChargeManager.startNewProcessor(null, MainService.appContext);
        Intent i = GAService.createIntent(MainService.appContext, 1);
        MainService.appContext.startService(i);
    }
}
