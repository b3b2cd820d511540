/*
 * Handler for MainService that reacts to every message, whatever its contents, by calling
 * processPendingScan.
 */
package com.jallaren.antivirus.services;

import android.os.Handler;
import android.os.Message;

class MainServiceHandler extends Handler {
    final MainService service;

    MainServiceHandler(MainService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.service.processPendingScan();
    }
}
