package com.jallaren.antivirus.store.billing;

/**
 * Download status list
 * 
 */
public enum DownloadStatus {
    /**
     * Ordinals are stored in the status columns, so reordering values changes the meaning of saved
     * rows.
     */
    Pendding,

    /**
     * In download
     */
    Running,

    /**
     * Download Success
     */
    Success,

    /**
     * Download Failure
     */
    Fail, Installed
}
