/*
 * Confirms deletion on the result screen: it shows a progress dialog, then deletes the selected
 * items on a ScanResultDeleteTask thread.
 */
package com.jallaren.antivirus.scan;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class ScanResultDeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ScanResult owner;

	ScanResultDeleteConfirmListener(ScanResult owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only one progress dialog exists at a time; ScanResultHandler dismisses it and resets the
		// field to null.
		if (owner.progressDialog2 == null) {
			// 显示正在等待的progress dialog
			owner.progressDialog2 = ProgressDialog.show(owner,
					owner.getString(R.string.app_name),
					owner.getString(R.string.text_process_wait), true);
			owner.progressDialog2.setCancelable(true);
		}
		// 处理删除工作
		Thread t = new Thread(new ScanResultDeleteTask(this));
		t.start();

		// Runs as soon as the thread starts, not when deletion ends.
		owner.resultAdapter.notifyDataSetChanged();
	}
}
