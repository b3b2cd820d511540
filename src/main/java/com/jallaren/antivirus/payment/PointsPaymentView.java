package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * The points section of the charge screen: the options payable with points, in the same rows as
 * the other charge options.
 */
public class PointsPaymentView extends PaymentView {
    /**
     * rows, columns and single are passed unchanged to PaymentView.
     */
    public PointsPaymentView(Context context, int rows, int columns, boolean single) {
        super(context, rows, columns, single);
    }
}
