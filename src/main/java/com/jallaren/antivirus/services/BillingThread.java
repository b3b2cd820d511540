/*
 * Runs off the main thread: it applies MainService's traffic rules first, then asks
 * InAppBillingService to restore previous purchase transactions.
 */
package com.jallaren.antivirus.services;

import com.jallaren.antivirus.payment.InAppBillingService;

class BillingThread extends Thread {
    final MainService service;

    BillingThread(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.applyTrafficRules();
        InAppBillingService billingService = new InAppBillingService(MainService.appContext);
        billingService.restoreTransactions();
    }
}
