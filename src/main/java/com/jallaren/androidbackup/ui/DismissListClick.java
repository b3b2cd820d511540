/*
 * Applies the captured item list as excluded items, together with the captured long value, and
 * then closes the screen's list dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

import java.util.List;

class DismissListClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final List items;
    private final long value;

    DismissListClick(PrivacyCloudPersonal personal, List items, long value) {
        this.personal = personal;
        this.items = items;
        this.value = value;
    }

    public void onClick(View view) {
        // The exclusion is applied before the dismiss call, so the dialog is still open while the
        // screen updates its excluded items.
        PrivacyCloudPersonal.applyExcludedItems(this.personal, this.items, this.value);
        this.personal.listDialog.dismiss();
    }
}
