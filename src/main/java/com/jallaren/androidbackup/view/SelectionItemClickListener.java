/*
 * Toggles a BackupSelectionDialog row on click and brings the dialog's derived state back in line.
 * It flips checked[index], recomputes selectedSize from scratch over the checked rows, picks the
 * partial or full message, and enables confirm only when the sum is nonzero and not above
 * totalSize. Both branches differ only in the flip.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.androidbackup.ResourceIdsB;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.media.RemoteFileInfo;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {
	final BackupSelectionDialog dialog;

	SelectionItemClickListener(BackupSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int index, long itemId) {
		if (dialog.checked[index]) {
			dialog.checked[index] = false;
			// The rows still checked are summed; with a single row that leaves nothing selected, so
			// the size stays zero and the confirm state is decided as though no row were selected.
			dialog.selectedSize = 0;
			for (int i = 0; i < dialog.checked.length; i++) {
				if(dialog.checked[i]){
					dialog.selectedSize += ((RemoteFileInfo)dialog.items.get(i)).getSize();
				}
			}
			if(dialog.selectedSize < dialog.totalSize){
				dialog.sizeView.setText(dialog.context.getString(dialog.partialMessageResId, 
						BackupUtils.formatFileSize(dialog.context, dialog.selectedSize), BackupUtils.formatFileSize(dialog.context, dialog.totalSize)));
			}else{
				dialog.sizeView.setText(dialog.context.getString(dialog.fullMessageResId, 
						BackupUtils.formatFileSize(dialog.context, dialog.selectedSize), BackupUtils.formatFileSize(dialog.context, dialog.totalSize)));
			}
			// Example: rows of 40 and 60 against a total of 100. Unchecking 40 leaves 60, so the
			// partial message shows and confirm is enabled; unchecking both leaves 0 and disables
			// it.
			if(dialog.selectedSize > dialog.totalSize || dialog.selectedSize == 0){
				dialog.confirmButton.setClickable(false);
				dialog.confirmButton.setTextColor(dialog.context.getResources().getColor(ResourceIdsB.firstId));
			}else{
				dialog.confirmButton.setClickable(true);
				dialog.confirmButton.setTextColor(dialog.context.getResources().getColor(ResourceIdsB.secondId));
			}
		} else {
			dialog.checked[index] = true;
			dialog.selectedSize = 0;
			for (int i = 0; i < dialog.checked.length; i++) {
				if(dialog.checked[i]){
					dialog.selectedSize += ((RemoteFileInfo)dialog.items.get(i)).getSize();
				}
			}
			// A selection exactly equal to the total shows the full message and stays confirmable,
			// since only zero or sums above the total disable confirm.
			if(dialog.selectedSize < dialog.totalSize){
				dialog.sizeView.setText(dialog.context.getString(dialog.partialMessageResId, 
						BackupUtils.formatFileSize(dialog.context, dialog.selectedSize), BackupUtils.formatFileSize(dialog.context, dialog.totalSize)));
			}else{
				dialog.sizeView.setText(dialog.context.getString(dialog.fullMessageResId, 
						BackupUtils.formatFileSize(dialog.context, dialog.selectedSize), BackupUtils.formatFileSize(dialog.context, dialog.totalSize)));
			}
			if(dialog.selectedSize > dialog.totalSize || dialog.selectedSize == 0){
				dialog.confirmButton.setClickable(false);
				dialog.confirmButton.setTextColor(dialog.context.getResources().getColor(ResourceIdsB.firstId));
			}else{
				dialog.confirmButton.setClickable(true);
				dialog.confirmButton.setTextColor(dialog.context.getResources().getColor(ResourceIdsB.secondId));
			}
		}
		// Passes the same array back so the adapter redraws the flipped icon.
		dialog.adapter.setChecked(dialog.checked);
	}
}
