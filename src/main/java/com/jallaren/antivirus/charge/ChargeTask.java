/*
 * Charge task that decides, from the reply's transactionInfo, whether to call
 * ChargeManager.runProcessorWithFlag with flag 12, to ask the user first in a web dialog, or to
 * show the user_balance_insufficient toast. dispatchResponse routes every reply into sendRequest.
 * The confirm dialog's Yes and No buttons use the two listener fields, and onReset clears the
 * stored selected charge id.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class ChargeTask extends ChargeFlow {
       
    /**
     * Yes and No handlers for the confirm web dialog that sendRequest shows.
     */
    DialogInterface.OnClickListener confirmListener = new LatestVersionClickListener(this);        
    DialogInterface.OnClickListener cancelListener2 = new PurchasedVersionClickListener(this);
	
	public ChargeTask(BaseActivity a, Context ctx) {
		super(a, ctx);
	}
	
	private void sendRequest() {
		// Background runs show no UI: a member proceeds at once with the reply as selectedVersion,
		// and a non-member gets nothing.
		if (background) {
			if (MembershipUtil.isMember(context)) {
				selectedVersion = transactionInfo.reply;
				ChargeManager.runProcessorWithFlag(this, activity, context, 12, background, clientScene);
				ChargeManager.processorReady = false;
			}
		} else if (!TextUtils.isEmpty(transactionInfo.confirmMessage)) {
			if(null != activity){
				activity.dismissProgressDialog();
				activity.showWebDialog(context.getString(R.string.app_name), transactionInfo.confirmMessage, context.getString(R.string.label_yes), 
					confirmListener, context.getString(R.string.label_no), cancelListener2, false);
			}
		} else {
			// With no confirm message, autoStart proceeds the way the member path does; otherwise
			// the user only sees the toast.
			if (transactionInfo.autoStart) {
				selectedVersion = transactionInfo.reply;
				ChargeManager.processorReady = false;
				ChargeManager.runProcessorWithFlag(this, activity, context,
						12, background, clientScene);
			} else {
				if (null != activity) {
					activity.dismissProgressDialog();
					activity.showToast(R.string.user_balance_insufficient);
				}
			}
		}
	}

    @Override
    protected void dispatchResponse() {
        sendRequest();
    }

    @Override
    protected void execute(int protocol) {
        // Only sets subscribeReminder; the protocol argument is not used.
        subscribeReminder = true;
    }

    @Override
    protected void onReset() {
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.payPrefs.putString(PaymentPref.selectedChargeId, "");
    }
}
