package com.jallaren.antivirus.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * A Huafubao order built from the server reply, handed to PaymentSender as its parameter map.
 */
public class PaymentOrder {
    private final Map<String, String> params = new HashMap<String, String>();

    public PaymentOrder(String productId, String chargeId, String orderExtra, String amount,
            String productName, String productDescription, String merchantKey) {
        // The keys differ from the argument names: chargeId is stored as orderId, orderExtra as
        // merPriv and merchantKey as merKey.
        params.put("productId", productId);
        params.put("orderId", chargeId);
        params.put("merPriv", orderExtra);
        params.put("amount", amount);
        params.put("productName", productName);
        params.put("productDesc", productDescription);
        params.put("merKey", merchantKey);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change the order.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
