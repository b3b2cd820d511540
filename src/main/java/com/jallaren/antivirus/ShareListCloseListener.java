/*
 * Button listener that finishes ShowShareListActivity whatever button index it receives, closing
 * the activity along with the dialog.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ShareListCloseListener implements DialogInterface.OnClickListener {
    final ShowShareListActivity activity;

    ShareListCloseListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
