/*
 * Reports a backup's success or failure and supplies its backup name.
 */
package com.jallaren.androidbackup.cloud2;

import com.jallaren.androidbackup.media.BackupName;

public interface BackupListener {

	public void onSuccess();

	public void onFailure();

	BackupName getBackupInfo();

}
