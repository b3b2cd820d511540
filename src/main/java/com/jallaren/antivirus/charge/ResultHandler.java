package com.jallaren.antivirus.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.MessageHandler;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PaymentPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.nqmobile.antivirus20.retail.R;

/**
 * Turns payment progress codes into UI changes on the main looper. Every UI call is guarded for a
 * null activity.
 */
class ResultHandler extends MessageHandler {
	final ChargeFlow flow;

	ResultHandler(ChargeFlow task, Looper looper) {
		super(looper);
		this.flow = task;
	}

	@Override
	protected void dispatchMessage(int msgTyp, Message msg) {
		boolean cancelable = true;
		Logger.logDebug("InAppBilling", "Payment result =" + msgTyp);
		switch (msgTyp) {
		case 0:
			if (flow.activity != null) {
				flow.activity.showProgress(
						flow.context.getString(R.string.register_sms_sending),
						flow.context.getString(R.string.app_name));
			}
			break;
		case 1:
			if (flow.activity != null) {
				flow.activity.showHtmlMessage(flow.context
						.getString(R.string.sms_send_failed));
			}
			break;
		case 6:
			// The success progress is not shown for transactions 35 and 19.
			if ((flow.transactionId != 35)
					&& (flow.transactionId != 19)
					&& (flow.activity != null)) {
				flow.activity
						.showProgress(flow.context
								.getString(R.string.register_sms_send_ok),
								flow.context.getString(R.string.app_name));
			}
			break;
		case 7:
			if (flow.activity != null) {
				flow.activity.dismissProgressDialog();
				flow.activity.scanNextItem();
			}
			break;
		case -300:
			if (flow.activity != null) {
				flow.activity.dismissWaitDialog();
			}
			break;
		case -200:
			if (flow.activity != null) {
				flow.activity.dismissWaitDialog();
			}
			break;
		case 209:
			if (flow.activity != null) {
				flow.activity.showWaitDialog(
						flow.context
								.getString(R.string.connect_waiting_charge_effect),
						flow.context.getString(R.string.app_name));
			}
			break;
		case 210:
			if (flow.activity != null) {
				flow.activity.dismissWaitDialog();
			}
			break;
		case 207:
			if (flow.activity != null) {
				flow.activity.dismissWaitDialog();
				flow.activity.showToast(R.string.general_operation_cancel);
			}
			break;
		case -1:
			// Cancel path. It forces the mandatory flag to "Y" and turns it back to "N" only when
			// nothing follows and an activity can show the toast.
			if (flow.transactionInfo != null) {
				flow.transactionInfo.count = 0;
				flow.transactionInfo.enabled = true;
				PreferenceStore payPrefs = PrefsManager.getInstance(
						flow.context).payPrefs;
				payPrefs.putString(PaymentPref.isMandatory, "Y");
				if (flow.transactionInfo.sendDelay > 0) {
					ChargeManager.runProcessorWithFlag(flow, flow.activity,
							flow.context, flow.transactionInfo.sendDelay,
							flow.background, flow.clientScene);
				} else if ((!TextUtils.isEmpty(flow.transactionInfo.forward))
						&& (flow.transactionInfo.forward.compareTo(PrefsAccessor
								.getStringWithDefault(flow.context,
										MainPref.virusDBVer,
										"2014042401")) > 0)
						&& (flow.transactionInfo.subType == 11)) {
					flow.selectedVersion = flow.transactionInfo.forward;
					ChargeManager.runProcessorWithFlag(flow, flow.activity,
							flow.context,
							12,
							flow.background, flow.clientScene);
				} else if (flow.activity != null) {
					payPrefs.putString(PaymentPref.isMandatory, "N");
					flow.activity.showToast(R.string.general_operation_cancel);
				}
			}
			break;
		// These codes are ignored.
		case 8:
		case 208:
		case 2001:
			break;
		default:
			// Every other code is a step result. A missing config is created so the fields below
			// have somewhere to go.
			if (flow.transactionInfo == null) {
				flow.transactionInfo = new PaymentConfig();
			}
			flow.transactionInfo.count = msgTyp;
			// A sendCount of 1 or less falls back to command 15. Command 15 also controls the 401
			// handling and the logging below.
			if (flow.transactionInfo.sendCount > 1) {
				flow.pendingCommand = flow.transactionInfo.sendCount;
			} else {
				flow.pendingCommand = 15;
			}
			// maxRetries is one less than the raw "times" value. A missing value gives -1.
			flow.maxRetries = flow.transactionInfo.retryDelay - 1;

			String progress = flow.context.getString(R.string.app_name);
			String message = null;
			if (flow.pendingCommand == 15) {
				if (msgTyp == 401) {
					if (ChargeFlow.pendingPurchase) {
						if (msg.obj != null) {
							flow.transactionInfo.chargeId = msg.obj
									.toString();
							ChargeFlow.pendingPurchase = false;
						}
					}
					// A 401 shows no progress dialog, so cancelable only matters for the other
					// codes.
					cancelable = false;
				} else {
					message = flow.context
							.getString(R.string.connect_waiting_charge_effect);
				}
			} else {
				message = flow.context.getString(R.string.text_process_wait);
			}
			if ((flow.activity != null)
					&& (msgTyp != 401)) {
				flow.activity
						.showProgressDialog(message, progress, cancelable);
			}
			// An open wait dialog means the next command runs at once. A 401 runs it on
			// ChargeManager's activity. Anything else is scheduled as a retry.
			if ((flow.activity != null) && (flow.activity.waitDialog != null)) {
				flow.activity.waitDialog.dismiss();
				flow.activity.waitDialog = null;
				ChargeManager.runProcessorWithFlag(flow, flow.activity,
						flow.context, flow.pendingCommand, flow.background,
						flow.clientScene);
			} else if (msgTyp == 401) {
				ChargeManager.runProcessorWithFlag(flow,
						ChargeManager.getActivity(), flow.context,
						flow.pendingCommand, flow.background, flow.clientScene);
			} else {
				flow.scheduleRetry(new Handler(Looper.getMainLooper()));
			}
			if (flow.pendingCommand == 15) {
				LogEvents.record(LogEvents.eventCg);
				LogUtil.log(LogEvents.eventCg);
				ActivityHolder.showMessage(flow.context, "1921");
			}
			break;
		}
	}
}
