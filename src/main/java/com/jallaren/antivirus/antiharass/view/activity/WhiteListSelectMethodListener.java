package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Any button of this dialog leads back to the add menu, and the id is not read.
 */
class WhiteListSelectMethodListener implements DialogInterface.OnClickListener {
    final WhiteListActivity activity;

    WhiteListSelectMethodListener(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Reopens the add menu so the user can choose another source.
        activity.showAddMenu();
    }
}
