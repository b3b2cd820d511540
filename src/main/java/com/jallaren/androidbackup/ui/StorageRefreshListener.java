/*
 * Click handler that switches StorageCapacityDetailActivity to its main layout and then registers
 * that activity as the storage callback on the CloudOperationHelper singleton.
 */
package com.jallaren.androidbackup.ui;

import android.content.Context;
import android.view.View;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.ProgressCallback;

class StorageRefreshListener implements View.OnClickListener {

    final StorageCapacityDetailActivity activity;

    StorageRefreshListener(StorageCapacityDetailActivity paramStorageCapacityDetailActivity) {
        this.activity = paramStorageCapacityDetailActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.showMainLayout();
        // Both casts require the activity to be a Context and a ProgressCallback; if it is not,
        // the click throws ClassCastException.
        CloudOperationHelper.getInstance((Context) this.activity).attachStorageCallback((ProgressCallback) this.activity);
    }
}
