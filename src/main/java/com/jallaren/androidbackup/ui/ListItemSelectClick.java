/*
 * Applies the captured item list and long value through the screen's applyItems, and then
 * dismisses the action dialog, not the list dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

import java.util.List;

class ListItemSelectClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final List items;
    private final long value;

    ListItemSelectClick(PrivacyCloudPersonal personal, List items, long value) {
        this.personal = personal;
        this.items = items;
        this.value = value;
    }

    public void onClick(View view) {
        // The items are applied before the dismiss call, in the same order DismissListClick uses
        // for its own list.
        PrivacyCloudPersonal.applyItems(this.personal, this.items, this.value);
        this.personal.actionDialog.dismiss();
    }
}
