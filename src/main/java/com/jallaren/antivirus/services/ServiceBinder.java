/*
 * Binder holding the MainService it was created with; its package-private field is readable only
 * by classes in this package.
 */
package com.jallaren.antivirus.services;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final MainService service;

    public ServiceBinder(MainService service) {
        this.service = service;
    }
}
