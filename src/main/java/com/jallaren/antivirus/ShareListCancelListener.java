/*
 * Cancel listener for the share-list dialog. Cancelling the dialog, for example with Back,
 * finishes ShowShareListActivity too.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ShareListCancelListener implements DialogInterface.OnCancelListener {

    final ShowShareListActivity activity;

    ShareListCancelListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
