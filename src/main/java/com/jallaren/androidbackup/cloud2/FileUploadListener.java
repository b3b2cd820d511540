/*
 * Handles completion and progress of a file upload for the owning ProtocolBuilder and its current
 * SmsRecord task. On success it takes the server's fileId from the result and stores it on the
 * task. It updates the file's database row, inserting one if the update returns false, and adds
 * size details to the result. It then credits the handler's progress and drops the task from the
 * uploaded files list before reporting. Either outcome removes the request from the pending tasks,
 * and the last one to finish closes the backup. Progress reporting shares the builder's
 * lastReported counter and reportStep threshold.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.cloud.UploadFileTask;
import com.jallaren.androidbackup.http.TransferResult;

/**
 * Listens to the progress and the result of a file upload request.
 */
class FileUploadListener extends RequestListener {
	@Override
	public void onResult(ListenerGroup request, Bundle result, TransferResult value) {
		Logger.logDebug("UploadProtocol callback");
		result.putString("ACCOUNT", account);
		// Removal happens before the outcome is checked, so a failed upload also counts toward the
		// empty-task check below.
		outer.handler.getProtocolTasks().remove((UploadFileTask)request);
		if (value == TransferResult.SUCCESS) {
			// String.valueOf turns a missing fileId into the text "null", which is then stored on
			// the task and written to the database.
			String fileId = String.valueOf(result
					.get("fileId"));
			outer.task.setDateString(fileId);
			Logger.logInfo("File", "jdoe-path:"
					+ outer.task.getAddress() + "; FileID:"
					+ outer.task.getDateString());

			// A false return from updateFileInfo falls back to insertFileInfo with the same
			// display time, fileId and type.
			if (!BackupDatabase.getInstance(
					outer.context)
					.updateFileInfo(outer.task.getDisplayTime(),
							fileId,
							String.valueOf(outer.task.getType()))) {
				BackupDatabase.getInstance(outer.context)
						.insertFileInfo(outer.task.getDisplayTime(),
								fileId, outer.task.getType());
			}
			// These are the values buildUpload used as the byte range: start time 2000 and time
			// 5000 give UPLOAD_SIZE 3000 and FILE_SIZE 5000.
			result.putLong("UPLOAD_SIZE", outer.task.getTime()
					- outer.task.getStartTime());
			result.putLong("FILE_SIZE", outer.task.getTime());
			result.putInt("UPLOAD_TYPE", outer.task.getType());
			// The file has been uploaded to remote server.
			outer.handler.addProgress(outer.task.getTime());
			outer.handler.getUploadedFiles().remove(outer.task);

			outer.handler.reportStatus(result, 20);

		} else {
			outer.handler.reportStatus(result, 21);
		}
		if (outer.handler.getProtocolTasks().size() == 0) {
			outer.handler.finishBackup();
			// Send backup finish message
			outer.handler.reportStatus(result, 22);
		}
	}

	@Override
	public void onProgress(long arg1, long arg2) {
		if (arg1 - outer.lastReported > outer.reportStep) {
			Bundle data = new Bundle();

			data.putLong("progress_changed", arg1
					- outer.lastReported);
			data.putString("ACCOUNT", account);
			outer.handler.reportStatus(data, 61);
			outer.lastReported = arg1;
		} else {
			if (arg1 == arg2) {
				Bundle data = new Bundle();

				data.putLong("progress_changed", arg1
						- outer.lastReported);
				data.putString("ACCOUNT", account);
				outer.handler.reportStatus(data, 61);
				outer.lastReported = 0;
			}
		}

	}

	@Override
	public void onStart() {
	}

	FileUploadListener(ProtocolBuilder outer) {
		this.outer = outer;
		account = com.jallaren.androidbackup.BackupManager.getUserName();
	}

	final ProtocolBuilder outer;
	final String account;
}
