/*
 * Relays a contacts upload request's callbacks to the BackupUploader held by the owning
 * ProtocolBuilder. On a result it tags the bundle with the account, removes the request from the
 * handler's pending tasks and reports success or failure. The last pending task to finish ends the
 * backup. Progress is throttled through the builder's shared lastReported and reportStep fields
 * and sent as byte deltas, not running totals.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.cloud.UploadContactsRequest;
import com.jallaren.androidbackup.http.TransferResult;

/**
 * Listens to the progress and the result of a contacts upload request.
 */
class ContactsUploadListener extends RequestListener {
	
	@Override
	public void onResult(ListenerGroup request, Bundle result, TransferResult value) {
		Logger.logDebug("UploadContactsProtocol callback");
		result.putString("ACCOUNT", account);
		// The cast requires the request to be an UploadContactsRequest; any other ListenerGroup
		// throws ClassCastException here.
		outer.handler.getProtocolTasks().remove((UploadContactsRequest)request);
		if (value == TransferResult.SUCCESS) {
			outer.handler.reportStatus(result, 16);
		} else {
			outer.handler.reportStatus(result, 18);
		}
		if (outer.handler.getProtocolTasks().size() == 0) {
			outer.handler.finishBackup();
			// Send backup finish message
			outer.handler.reportStatus(result, 22);
		}
	}

	@Override
	public void onProgress(long current, long total) {
		// A gap larger than reportStep is reported and becomes the new baseline, e.g. lastReported
		// 0 and current 150000 against 102400 sends 150000 and sets lastReported to 150000.
		if (current - outer.lastReported > outer.reportStep) {
			Bundle data = new Bundle();
			data.putLong("progress_changed", current - outer.lastReported);
			data.putString("ACCOUNT", account);
			outer.handler.reportStatus(data, 61);
			outer.lastReported = current;
		} else {
			// The final callback flushes whatever remainder is below the step and resets
			// lastReported to 0 for the next request.
			if (current == total) {
				Bundle data = new Bundle();
				data.putLong("progress_changed", current - outer.lastReported);
				data.putString("ACCOUNT", account);
				outer.handler.reportStatus(data, 61);
				outer.lastReported = 0;
			}
		}

	}

	@Override
	public void onStart() {
	}

	ContactsUploadListener(ProtocolBuilder outer) {
		this.outer = outer;
		this.account = com.jallaren.androidbackup.BackupManager.getUserName();
	}

	final ProtocolBuilder outer;
	final String account;
}
