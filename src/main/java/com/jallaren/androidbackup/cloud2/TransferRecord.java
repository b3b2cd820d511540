package com.jallaren.androidbackup.cloud2;

/**
 * The TransferRecord class provides a data holder to describe a transmitted
 * item. It contains information about the file name, range, and sizes
 * involved.
 */
class TransferRecord {
    
	/**
	 * Resets every field to its empty state so the record can be reused for the next item without
	 * creating a new one.
	 */
	public void clear() {
		fileName = null;
		startPosition = 0;
		endPosition = 0;
		uploadSize = 0;
		fileSize = 0;
	}

	/**
	 * Overwrites all five fields at once, so a partial update never leaves values from a previous
	 * item mixed in.
	 */
	public void set(String name, long start, long end, long uploaded, long size) {
		fileName = name;
		startPosition = start;
		endPosition = end;
		uploadSize = uploaded;
		fileSize = size;
	}

	final CloudOperationHelper owner;
    
    TransferRecord(CloudOperationHelper outer) {
    	this.owner = outer;
    }

    private String fileName;

    private long startPosition;

    private long endPosition;

    private long uploadSize;

    private long fileSize;
}
