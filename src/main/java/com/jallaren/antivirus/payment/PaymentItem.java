package com.jallaren.antivirus.payment;

/**
 * One app-store price point from the server reply (PricePoint element).
 */
public class PaymentItem {
    public String purchaseKey;
    public float price;
    public int quantity;
    public String description;
    public String label;

    /**
     * Values are stored as given; nothing is checked here.
     */
    public PaymentItem(String purchaseKey, float price, int quantity, String description, String label) {
        this.purchaseKey = purchaseKey;
        this.price = price;
        this.quantity = quantity;
        this.description = description;
        this.label = label;
    }
}
