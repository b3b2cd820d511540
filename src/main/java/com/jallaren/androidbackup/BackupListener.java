/*
 * Adds nothing to UploadListener, so backup listeners receive exactly the upload callbacks.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.UploadListener;

public interface BackupListener extends UploadListener {
}
