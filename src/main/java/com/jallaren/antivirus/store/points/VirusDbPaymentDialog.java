/*
 * A PointsPurchaseDialog for per-charge virus-database products. When PointsMall2.isPayRequired is
 * false, it shows only a notice with a single Yes button that cancels it; otherwise it runs the
 * usual points flow.
 */
package com.jallaren.antivirus.store.points;

import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.antivirus.BaseActivity;
import com.nqmobile.antivirus20.retail.R;

public class VirusDbPaymentDialog extends PointsPurchaseDialog {

    public VirusDbPaymentDialog(BaseActivity activity, Context context, PointsProduct product) {
        super(activity, context, product);
    }

    /**
     * Initialized after the superclass constructor returns, before showVirusDbDialog can run.
     */
    protected DialogInterface.OnClickListener cancelListener = new CancelListener(this);

    private void showVirusDbDialog() {
        String title = activity.getResources().getString(R.string.app_name);
        String text = activity.getResources().getString(R.string.avdb_new);
        String yesLabel = activity.getResources().getString(R.string.label_yes);
        activity.showWebDialog(title, text, yesLabel, cancelListener, null, null, true);
    }

    @Override
    protected void tryPurchase() {
        boolean payRequired = PointsMall2.isPayRequired(context);
        if (!payRequired) {
            showVirusDbDialog();
        } else {
            super.tryPurchase();
        }
    }

    /**
     * Empty, so notifyPurchaseSuccess shows nothing when this dialog is the one PointsMall2 keeps.
     */
    @Override
    protected void showPurchaseSuccess() {
    }
}
