/*
 * Turns the files chosen in a selection dialog into name-and-type results, and stores both the
 * dialog's checked flags and those results on the screen. Clicks from any other dialog type are
 * ignored.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.ResultInfo;
import com.jallaren.androidbackup.media.FileItem;
import com.jallaren.androidbackup.view.BackupSelectionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class SelectionApplyClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;

    SelectionApplyClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The instanceof check makes the casts below throw only if the list holds elements that
        // are not FileItem.
        if (dialog instanceof BackupSelectionDialog) {
            List selectedItems = ((BackupSelectionDialog) dialog).getSelectedItems();
            List results = new ArrayList();

            // Each selected FileItem becomes one ResultInfo built from type and then name, in
            // selection order. For example, two selected files produce a two-element list; an
            // empty selection produces an empty Vector.
            for (int i = 0; i < selectedItems.size(); i++) {
                String itemName = ((FileItem) selectedItems.get(i)).getName();
                int itemType = ((FileItem) selectedItems.get(i)).getType();
                results.add(new ResultInfo(itemType, itemName));
            }

            // The checked flags are stored before the item list, and both come from the same
            // dialog instance.
            PrivacyCloudPersonal.setSelectedFlags(this.personal, ((BackupSelectionDialog) dialog).getChecked());
            PrivacyCloudPersonal.setSelectedItems(this.personal, new Vector(results));
        }

    }
}
