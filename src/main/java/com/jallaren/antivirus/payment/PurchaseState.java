package com.jallaren.antivirus.payment;

/**
 * An enumeration of the possible purchase states for an order.
 */
public enum PurchaseState {
	PURCHASED,
    CANCELED,
    REFUNDED;

	public static PurchaseState fromIndex(int index){
        final PurchaseState[] values = PurchaseState.values();
        // Unknown indexes become CANCELED, so a bad state is never PURCHASED.
        if (index < 0 || index >= values.length) {
            return CANCELED;
        }
        return values[index];
	}
}
