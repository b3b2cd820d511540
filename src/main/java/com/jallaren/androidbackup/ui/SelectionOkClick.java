/*
 * Converts a selection dialog's chosen files into type-and-name results and hands them to the
 * screen as a restore selection. Unlike SelectionApplyClick, it does not store the checked flags.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.ResultInfo;
import com.jallaren.androidbackup.media.FileItem;
import com.jallaren.androidbackup.view.BackupSelectionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class SelectionOkClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;

    SelectionOkClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Clicks from dialogs other than BackupSelectionDialog fall through without any effect.
        if (dialog instanceof BackupSelectionDialog) {
            List selectedItems = ((BackupSelectionDialog) dialog).getSelectedItems();
            List results = new ArrayList();

            // The loop keeps selection order and builds one ResultInfo per FileItem. An empty
            // selection still calls applyRestoreSelection, passing an empty Vector.
            for (int i = 0; i < selectedItems.size(); i++) {
                String itemName = ((FileItem) selectedItems.get(i)).getName();
                int itemType = ((FileItem) selectedItems.get(i)).getType();
                results.add(new ResultInfo(itemType, itemName));
            }

            PrivacyCloudPersonal.applyRestoreSelection(this.personal, new Vector(results));
        }

    }
}
