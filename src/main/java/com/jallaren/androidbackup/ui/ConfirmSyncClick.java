/*
 * Decides, once the user confirms, whether to run a restore flow or a sync flow. It first resets
 * the cloud helper's state. When remote is disabled and either a direct restore was asked for or
 * the stored restore type is 8, it clears the selection and restores. Otherwise it syncs with the
 * eight captured values.
 */
package com.jallaren.androidbackup.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class ConfirmSyncClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final boolean restoreDirectly;
    private final long value6;
    private final Context context;
    private final long value1;
    private final long value2;
    private final long value3;
    private final long value4;
    private final long value5;
    private final long value7;
    private final long value8;

    /**
     * The parameter order differs from the field order (value6 and context come before value1),
     * but startSyncFlow receives value1 through value8 in ascending order.
     */
    ConfirmSyncClick(PrivacyCloudPersonal personal, boolean restoreDirectly, long value6, Context context, long value1,
                     long value2, long value3, long value4, long value5, long value7, long value8) {
        this.personal = personal;
        this.restoreDirectly = restoreDirectly;
        this.value6 = value6;
        this.context = context;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value7 = value7;
        this.value8 = value8;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The helper is reset before either branch, so neither flow starts from state left over by
        // an earlier operation.
        CloudOperationHelper.getInstance(this.personal).resetState();
        if (!BackupManager.isRemoteEnabled()) {
            if (this.restoreDirectly) {
                // Both restore branches clear the selection first and pass only value6 along with
                // the restoreDirectly flag.
                this.personal.resetSelection();
                PrivacyCloudPersonal.startRestoreFlow(this.personal, false, this.value6, this.restoreDirectly);

            } else if (PreferenceStore.getInstance(this.context).getRestoreType() == 8) {
                this.personal.resetSelection();
                PrivacyCloudPersonal.startRestoreFlow(this.personal, false, this.value6, this.restoreDirectly);

            } else {
                PrivacyCloudPersonal.startSyncFlow(this.personal, this.value1, this.value2, this.value3, this.value4, this
                        .value5, this.value6, this.value7, this.value8, false, this.restoreDirectly, true);

            }
        } else {
            // With remote enabled, the restore-type preference is never read and the sync flow
            // runs regardless of restoreDirectly, which is still forwarded as an argument.
            PrivacyCloudPersonal.startSyncFlow(this.personal, this.value1, this.value2, this.value3, this.value4, this.value5,
                    this.value6, this.value7, this.value8, false, this.restoreDirectly, true);

        }
    }
}
