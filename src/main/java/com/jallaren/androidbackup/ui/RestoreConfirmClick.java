/*
 * Confirms a restore-dialog choice by routing to one of three outcomes, based on storage
 * readiness, pending items and the local-only flag. The eight long values captured at construction
 * are forwarded unchanged to whichever screen call runs.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class RestoreConfirmClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final long value1;
    private final long value2;
    private final long value3;
    private final long value4;
    private final long value5;
    private final long value6;
    private final long value7;
    private final long value8;

    RestoreConfirmClick(PrivacyCloudPersonal personal, long value1, long value2, long value3, long value4,
                        long value5, long value6, long value7, long value8) {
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
        // If storage is not ready, control falls through to the prompt at the end of the method.
        if (BackupUtils.isStorageReady(this.personal)) {
            // This is the inverse of BackupConfirmClick's test. With no pending items, or with a
            // local-only screen, the upload flag is set and a backup listener is attached instead
            // of starting a dialog operation.
            if (!this.personal.hasPendingItems() || PrivacyCloudPersonal.isLocalOnly(this.personal)) {
                this.personal.pendingUpload = true;
                CloudOperationHelper.getInstance(this.personal).attachBackupListener(this.personal);
                // The early return keeps the dialog operation from also starting.
                return;
            }

            // Operation code 2 is passed here, while BackupConfirmClick passes 3 to the same call.
            PrivacyCloudPersonal.startDialogOperation(this.personal, this.personal, 2,
                    this.personal.getString(StringResources.operationTitle),
                    this.value1, this.value2, this.value3, this.value4, this.value5, this.value6,
                    this.value7, this.value8);
            return;
        }

        // The true flag marks this prompt as coming from the restore confirmation;
        // BackupConfirmClick passes false.
        this.personal.showPromptDialog(this.personal, true, this.personal.getString(StringResources.storageUnavailable),
                this.personal.getString(StringResources.operationTitle), this.value1, this.value2, this.value3,
                this.value4, this.value5, this.value6, this.value7, this.value8);
    }
}
