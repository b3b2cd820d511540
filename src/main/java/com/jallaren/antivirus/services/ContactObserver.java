/*
 * Reacts to contact changes by scheduling a delayed ContactCountChecker on MainService's handler.
 */
package com.jallaren.antivirus.services;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;

class ContactObserver extends ContentObserver {
    final MainService service;

    ContactObserver(MainService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The token object is created lazily and shared through the service.
        if (this.service.lock == null) {
            this.service.lock = new Object();
        }

        // the token lets pending checks be removed together
        this.service.serviceHandler.postAtTime(new ContactCountChecker(this), this.service.lock, SystemClock.uptimeMillis() + 780000L);
    }
}
