/*
 * Cancel listener that ends ShowShareListActivity through finish whenever the dialog is cancelled.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ShareListDismissCancelListener implements DialogInterface.OnCancelListener {
    final ShowShareListActivity activity;

    ShareListDismissCancelListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onCancel(DialogInterface i) {
        activity.finish();
    }
}
