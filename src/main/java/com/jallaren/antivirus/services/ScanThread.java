/*
 * Refreshes the scan engine held by ScanEngineManager on its own thread.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.scan.ScanEngineManager;

class ScanThread extends Thread {
    final MainService service;

    ScanThread(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ScanEngineManager.getInstance(MainService.appContext.getApplicationContext()).refreshEngine();
    }
}
