package com.jallaren.androidbackup.backup.handler;

import java.util.Vector;

/**
 * Packs the records of one kind of data into JSON batches for upload, and restores them from a
 * downloaded file.
 */
public interface Packer {
    /** The JSON array strings to upload, or null when there is nothing to back up. */
    Vector process(Vector species);

    /** Restores the records in the file at path; true when that went through. */
    boolean exists(String path);
}
