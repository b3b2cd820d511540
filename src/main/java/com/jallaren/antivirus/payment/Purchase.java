package com.jallaren.antivirus.payment;

/**
 * One purchase read from the store's signed purchase data.
 */
class Purchase {
	/**
	 * All fields are final, so a purchase is fixed once it has been read.
	 */
	public final PurchaseState purchaseState;
	public final String notificationId;
	public final String productId;
	public final String orderId;
	public final long purchaseTime;
	public final String developerPayload;

	/**
	 * Values are stored as read, with no checks here.
	 */
	Purchase(PurchaseState purchaseState, String notificationId, String productId, String orderId,
			long purchaseTime, String developerPayload) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
