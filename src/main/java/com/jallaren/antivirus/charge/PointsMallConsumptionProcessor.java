/*
 * Handles a points-mall purchase through the UserInfoProcessor flow with client scene fixed at 15,
 * no start progress and no dialogs. When the flow reaches startCharge, ChargeManager reruns this
 * processor with flag 201 and the caller's handler is sent message 274 with a status string;
 * without a handler nothing happens there. onReset writes the product id and request type 402 into
 * transactionInfo.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.jallaren.antivirus.store.points.ProductChargeType;
import com.nqmobile.antivirus20.retail.R;

public class PointsMallConsumptionProcessor extends UserInfoProcessor {
	private PointsProduct consumptionProduct;
	private Handler handler;

	public PointsMallConsumptionProcessor(BaseActivity activity, Context context, PointsProduct consumptionProduct,
			Handler handler) {
		super(activity, context);
		this.consumptionProduct = consumptionProduct;
		this.handler = handler;
		showDialogs = false;
		// The product decides subscribeReminder: only PerCharges products set it. Both the product
		// and its charge type must be non-null, or the constructor throws.
		if (this.consumptionProduct.getChargeType().equals(ProductChargeType.PerCharges)) {
			subscribeReminder = true;
		} else {
			subscribeReminder = false;
		}
		Logger.logDebug("AppPointsMallConsumptionProcessor", subscribeReminder ? "true" : "false");
	}

	@Override
	public void start2(int clientScene, boolean isBackground, int receiptElapse) {
		super.start2(15, isBackground, receiptElapse);
	}

	@Override
	protected void showStartProgress(int protocol) {
	}

	@Override
	protected void startCharge() {
		if (handler != null) {
			ChargeManager.runProcessorWithFlag(this, activity, context,
					201, background, clientScene);
			Message msg = handler.obtainMessage();
			msg.what = 274;
			msg.obj = context.getString(R.string.points_check_avdb);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void showFailure(int errorCode) {
		// Scene -20 gets its own handling: both dialogs close, errorCode 3 shows the cancel toast
		// and any other code the connection-error toast; other scenes use the parent's handling.
		if (clientScene != -20) {
			super.showFailure(errorCode);
		} else {
			if (activity != null) {
				activity.dismissProgressDialog();
				activity.dismissDownloadDialog();
				if (errorCode == 3)
					activity.showToast(R.string.general_operation_cancel);
				else
					activity.showToast(R.string.connect_error);
			}
		}

	}

	@Override
	protected void onReset() {
		super.onReset();
		// A null product leaves productId as super.onReset left it.
		if (consumptionProduct != null)
			transactionInfo.productId = consumptionProduct.getProductId();
		transactionInfo.requestType = 402;
	}
}
