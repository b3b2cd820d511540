package com.jallaren.antivirus.payment;

/**
 * Hands a purchase state to the purchase observer, if one is set.
 */
class ServiceNotifyRunnable implements Runnable {
	final InAppBillingService service;
	final PurchaseState state;

	ServiceNotifyRunnable(InAppBillingService service, PurchaseState state) {
		this.service = service;
		this.state = state;
	}

	@Override
	public void run() {
		// Read when the runnable runs, so an observer removed after the post gets nothing.
		if (InAppBillingService.purchaseObserver != null) {
			InAppBillingService.purchaseObserver.onResult(state);
		}
	}
}
