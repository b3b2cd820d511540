/*
 * Starts a sync right away when confirmed, first resetting the cloud helper's state and then
 * forwarding the eight captured values unchanged.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class SyncNowClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final long value1;
    private final long value2;
    private final long value3;
    private final long value4;
    private final long value5;
    private final long value6;
    private final long value7;
    private final long value8;

    SyncNowClick(PrivacyCloudPersonal personal, long value1, long value2, long value3, long value4, long
            value5, long value6, long value7, long value8) {
        this.personal = personal;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The reset runs before the flow starts, so the sync does not begin with state left over
        // from an earlier operation.
        CloudOperationHelper.getInstance(this.personal).resetState();
        // The three trailing flags are false, false and true. Unlike ConfirmSyncClick, this
        // listener always passes false for restoreDirectly and never takes the restore path.
        PrivacyCloudPersonal.startSyncFlow(this.personal, this.value1, this.value2, this.value3, this
                .value4, this.value5, this.value6, this.value7, this.value8, false, false, true);

    }
}
