/*
 * Three transfer kinds: upload, download and normal.
 */
package com.jallaren.androidbackup.cloud2;

enum BackupType {
    upload,
    download,
    normal
}
