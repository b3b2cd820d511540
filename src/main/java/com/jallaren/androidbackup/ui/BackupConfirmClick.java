/*
 * Confirms a backup-dialog choice by routing to one of three outcomes, depending on whether
 * storage is ready, whether items are pending, and whether the screen is local-only. The eight
 * long values captured at construction are forwarded unchanged and in the same order to whichever
 * screen call runs.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class BackupConfirmClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;
    private final long value1;
    private final long value2;
    private final long value3;
    private final long value4;
    private final long value5;
    private final long value6;
    private final long value7;
    private final long value8;

    BackupConfirmClick(PrivacyCloudPersonal personal, long value1, long value2, long value3, long value4,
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
        // When storage is not ready, both checks below are skipped and the prompt dialog in the
        // else branch is shown instead.
        if (BackupUtils.isStorageReady(this.personal)) {
            // Both conditions must hold for the dialog operation: pending items exist and the
            // screen is not local-only; either failing leads to the restore-listener branch.
            if (this.personal.hasPendingItems() && !PrivacyCloudPersonal.isLocalOnly(this.personal)) {
                // Operation code 3 is passed here, while RestoreConfirmClick passes 2 for the same
                // call.
                PrivacyCloudPersonal.startDialogOperation(this.personal, this.personal, 3,
                        this.personal.getString(StringResources.operationTitle),
                        this.value1, this.value2, this.value3, this.value4, this.value5, this.value6,
                        this.value7, this.value8);
            } else {
                // The flag is raised before the listener is attached, so the screen already sees
                // it set by the time any callback arrives.
                this.personal.pendingUpload = true;
                CloudOperationHelper.getInstance(this.personal).attachRestoreListener(this.personal);

            }
        } else {
            // The false flag distinguishes this prompt from the one RestoreConfirmClick shows,
            // which passes true.
            this.personal.showPromptDialog(this.personal, false, this.personal.getString(StringResources.storageUnavailable),
                    this.personal.getString(StringResources.operationTitle), this.value1, this.value2, this.value3,
                    this.value4, this
                            .value5, this.value6, this.value7, this.value8);
        }
    }
}
