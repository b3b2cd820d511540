/*
 * Click handler bound to StorageCapacityDetailActivity with an empty onClick body, so clicks on
 * its view do nothing.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class StorageEmptyClickListener implements View.OnClickListener {

    final StorageCapacityDetailActivity activity;

    StorageEmptyClickListener(StorageCapacityDetailActivity paramStorageCapacityDetailActivity) {
        this.activity = paramStorageCapacityDetailActivity;
    }

    @Override
    public void onClick(View paramView) {
    }
}
