/*
 * Item listener for the share list. The clicked position indexes the activity's shareList, that
 * entry goes to shareVirus, and the activity then finishes.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ShareListItemClickListener implements DialogInterface.OnClickListener {
    final ShowShareListActivity activity;

    ShareListItemClickListener(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List.get throws if which is outside shareList.
        activity.shareVirus(activity.shareList.get(which));
        activity.finish();
    }
}
