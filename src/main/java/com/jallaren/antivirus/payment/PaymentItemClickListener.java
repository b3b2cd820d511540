/*
 * Click handler for one payment row, tied to the product id of its item. When the owning
 * PaymentView has more than one row, it saves the chosen product id and a mandatory flag in the
 * payment preferences. It then hands the active MultiChargesActivity to ChargeManager, closes the
 * current instance, and restarts the charge processor with the view's rows and columns. Every
 * click is logged as a payment-item event and reported with the user id and current time.
 */
package com.jallaren.antivirus.payment;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.datetime.DateUtil;

class PaymentItemClickListener implements View.OnClickListener {
	final PaymentView paymentView;

	private String productId;

	public PaymentItemClickListener(PaymentView paymentView, String productId) {
		this.paymentView = paymentView;
		this.productId = productId;
	}

	@Override
	public void onClick(View view) {
		// With a single row nothing is stored and no restart happens; only the logging below runs.
		if (paymentView.rows > 1) {
			PreferenceStore pref = PrefsManager
					.getInstance(paymentView.context).payPrefs;
			pref.putString(PaymentPref.selectedChargeId, productId);
			pref.putString(PaymentPref.isMandatory, "Y");

			if (MultiChargesActivity.activeActivity != null) {
				ChargeManager
						.setActivity(MultiChargesActivity.activeActivity);
			}

			if (MultiChargesActivity.currentInstance != null) {
				MultiChargesActivity.currentInstance.finish();
			}
			ChargeManager.restoreProcessor(paymentView.rows, false, paymentView.columns);
		}
		LogEvents.record(LogEvents.PAYMENT_ITEM_CLICK);
		LogUtil.log(LogEvents.PAYMENT_ITEM_CLICK);
		ActivityHolder.showMessage(paymentView.context, "1904", MembershipUtil
				.getUid(paymentView.context), DateUtil.nowDateTimeString());
	}

}
