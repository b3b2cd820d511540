/*
 * Runs the points purchase flow for one product through the activity's web dialogs, without being
 * a dialog itself. start calls tryPurchase, which compares the points balance with the product
 * amount and shows either the enough-points dialog, whose OK syncs points, or the not-enough
 * dialog, whose Yes opens the score app list. On a data refresh, handlePurchase opens the payment
 * page if the balance now covers the amount; otherwise it hides progress and shows the not-enough
 * dialog again. The button listeners hold this instance and read its activity and context when
 * clicked.
 */
package com.jallaren.antivirus.store.points;

import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.store.ui.Refreshable;
import com.nqmobile.antivirus20.retail.R;

public class PointsPurchaseDialog implements Refreshable{
    protected BaseActivity activity;

    protected Context context;

    protected PointsProduct product;

    /**
     * Field initializers run before the constructor body, so these listeners receive this before
     * activity and context are set; they read those fields only on a click.
     */
    protected DialogInterface.OnClickListener noRemindListener = new NoRemindListener(this);
    
    protected DialogInterface.OnClickListener dismissRemindListener = new CancelRemindListener(this);

    protected DialogInterface.OnClickListener openScoreListener = new OpenScoreListener(this);
    
    protected DialogInterface.OnClickListener dismissScoreListener = new DismissScoreListener(this);
    
    protected DialogInterface.OnClickListener dismissOnlyListener = new DismissListener(this);

    protected DialogInterface.OnClickListener goToPointsMallListener = new GoToPointsMallListener(this);

    public PointsPurchaseDialog(BaseActivity activity, Context context, PointsProduct product) {
        if (activity == null) {
            throw new NullPointerException("activity param is Null");
        }
        this.activity = activity;
        if (context == null) {
            // A null context falls back to the activity's base context, so context is never null
            // after construction.
            this.context = this.activity.getBaseContext();
        } else {
            this.context = context;
        }
        this.product = product;
    }

    /**
     * Reports "3203" or "3205" before showing the matching dialog; product must be non-null, as
     * hasEnoughPoints reads its amount.
     */
    protected void tryPurchase() {
        if (hasEnoughPoints()) {
            ActivityHolder.showMessage(context, "3203");
            LogUtil.log("3203");
            showEnoughDialog();
        } else {
            ActivityHolder.showMessage(context, "3205");
            LogUtil.log("3205");
            showNotEnoughDialog();
        }
    }

    /**
     * Called from onDataRefresh after a refresh; here a failed check also dismisses the activity's
     * progress dialog.
     */
    public void handlePurchase() {
        if (!hasEnoughPoints()) {
            activity.dismissProgressDialog();
            showNotEnoughDialog();
        } else {
            openPaymentPage();
        }
    }

    public void start() {
        tryPurchase();
    }

    public void showEnoughDialog() {
        int amount = product.getAmount();
        String title = activity.getResources().getString(R.string.dialog_title_enough);
        // The amount fills the placeholder in the enough-points text.
        String content = activity.getResources().getString(R.string.dialog_text_enough, amount);
        String negativeLabel = activity.getResources().getString(R.string.label_cancel);
        String positiveLabel = activity.getResources().getString(R.string.label_ok);
        activity.showWebDialog(title, content, positiveLabel, noRemindListener, negativeLabel,
                dismissRemindListener, true);
    }

    public void showNotEnoughDialog() {
        String title = activity.getResources().getString(R.string.dialog_title_unenough);
        String content = activity.getResources().getString(R.string.dialog_text_unenough);
        String negativeLabel = activity.getResources().getString(R.string.label_no);
        String positiveLabel = activity.getResources().getString(R.string.label_yes);
        activity.showWebDialog(title, content, positiveLabel, openScoreListener, negativeLabel,
                dismissScoreListener, true);
    }

    /**
     * usingContext decides whether the processor gets the context or the activity; the other
     * argument is null.
     */
    protected void syncPoints(boolean usingContext) {
        PointsMall2.pointsAction = PointsOperation.syn_points;
        if (usingContext) {
            ChargeManager.startProcessor44(null, context);
        } else {
            ChargeManager.startProcessor44(activity, null);
        }
    }

    public void openPaymentPage() {
        if (product != null) {
            // Passes the product to ChargeManager with the fixed value -20; a null product does
            // nothing.
            ChargeManager.startProductProcessor(activity, context, product, -20);
        }
    }

    protected boolean hasEnoughPoints() {
        String points = MembershipUtil.getPointsBalance(context);
        // The balance string must parse as an int or NumberFormatException is thrown; with amount
        // 100, a balance of "150" gives true and "99" gives false.
        return Integer.parseInt(points) >= product.getAmount();
    }

    /**
     * Reached through PointsMall2.notifyPurchaseSuccess; shows the expiry time with a single OK
     * that goes to the product list.
     */
    protected void showPurchaseSuccess() {
        String expiredTime = MembershipUtil.getExpiredTime(activity);
        String label = activity.getResources().getString(R.string.label_ok);
        String text = activity.getResources().getString(R.string.dialog_purchies_success,
                expiredTime);
        activity.showWebDialog("", text, label, goToPointsMallListener, null, null, true);
    }

	@Override
	public void onDataRefresh() {
		handlePurchase();
	}
}
