/*
 * Handles the cancel button of a waiting dialog: it aborts the host activity's scan task when one
 * exists and always shows the operation-cancelled toast.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

class WaitingDialogCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    WaitingDialogCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logDebug("InAppBilling", "WaitingDialog Button cancel！");
        // A null scanTask just skips the abort; the toast still appears.
        if (activity.scanTask != null) {
            activity.scanTask.abort();
        }

        activity.showToast(R.string.general_operation_cancel);
    }
}
