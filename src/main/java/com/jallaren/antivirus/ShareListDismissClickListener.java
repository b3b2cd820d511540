/*
 * The button index is ignored, so every click ends ShowShareListActivity through finish, whichever
 * button was pressed.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

/**
 * Close the dialog and exit it
 */
class ShareListDismissClickListener implements DialogInterface.OnClickListener {
    final ShowShareListActivity activity;

    ShareListDismissClickListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
