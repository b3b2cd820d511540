package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Starts the way of adding a white-list entry that was picked in the add menu.
 */
class WhiteListAddDialogListener implements DialogInterface.OnClickListener {
    final WhiteListActivity activity;

    WhiteListAddDialogListener(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dailog, int index) {
        // The index follows the order of the menu array: call log, contacts, SMS, manual. Any
        // other index does nothing.
        if (0 == index) {
            activity.openAddFromCallLog();
        } else if (1 == index) {
            activity.openAddFromContacts();
        } else if (2 == index) {
            activity.openAddFromSms();
        } else if (3 == index) {
            activity.openAddManually();
        }

    }
}
