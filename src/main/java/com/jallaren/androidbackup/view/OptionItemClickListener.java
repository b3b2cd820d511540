/*
 * Toggles selected[pos] on each list tap and then pushes the whole array to the adapter. The one
 * exception is when remote is not enabled and membershipRequired is set: rows 1 to 3 then open the
 * prompt instead and keep their value.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.ui.PrivacyCloudPersonal;

class OptionItemClickListener implements OnItemClickListener {

	final OptionsDialog owner;

	OptionItemClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		if(BackupManager.isRemoteEnabled()) {

			if (owner.selected[pos]) {
				owner.selected[pos] = false;
			} else {
				owner.selected[pos] = true;
			}
		}
		else {

			// Example: remote disabled, membership required, tap row 2 gives showConfirmDialog
			// with selected[2] unchanged; tap row 0 flips selected[0].
			if(PrivacyCloudPersonal.membershipRequired) {

				// 第1至3项不能直接勾选，改为弹出提示对话框
				if(pos == 1 || pos == 2 || pos == 3) {
					owner.showConfirmDialog();
				}else {
					if (owner.selected[pos]) {
						owner.selected[pos] = false;
					} else {
						owner.selected[pos] = true;
					}
				}

			}else {

				if (owner.selected[pos]) {
					owner.selected[pos] = false;
				} else {
					owner.selected[pos] = true;
				}
			}
		}
		// Runs in every branch, including the prompt case, where it re-sends an unchanged array.
		owner.adapter.setChecked(owner.selected);
	}
}
