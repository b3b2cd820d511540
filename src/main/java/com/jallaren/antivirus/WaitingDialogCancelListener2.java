/*
 * On cancel, logs the event, cancels the activity's scanTask if one is set, and always shows the
 * cancelled toast.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

class WaitingDialogCancelListener2 implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	WaitingDialogCancelListener2(BaseActivity m) {
		activity = m;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.logDebug("InAppBilling", "WaitingDialog cancel！");
		if (activity.scanTask != null) {
			// Only transaction ids 12 and 13 also record WAITING_DIALOG_CANCEL; every other id
			// goes straight on to cancel().
			switch (activity.scanTask.transactionId) {
			case 12:
			case 13: {
				LogUtil.log(LogEvents.WAITING_DIALOG_CANCEL);
				break;
			}
			default: {
				break;
			}
			}
			activity.scanTask.cancel();
		}
		activity.showToast(R.string.general_operation_cancel);
	}
}
