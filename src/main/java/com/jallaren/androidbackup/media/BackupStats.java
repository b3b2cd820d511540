/*
 * Carries the counters and outcome of one transfer run: byte and file totals against amounts
 * transferred, start and end times, speed, error and skip counts, and a result code. Every field
 * is public and every accessor only reads or writes its own field, so nothing here is derived or
 * kept consistent.
 */
package com.jallaren.androidbackup.media;

public class BackupStats {
	public String remotePath;
	public String localPath;
	public long totalBytes;
	/**
	 * transferredBytes is not bounded by totalBytes; callers update the two separately.
	 */
	public long transferredBytes;
	public long totalFiles;
	public long transferredFiles;
	public long startTime;
	public long endTime;
	/**
	 * speed is stored as set; it is not computed from transferredBytes over endTime minus
	 * startTime.
	 */
	public long speed;
	public long errorCount;
	/**
	 * errorCount and skipCount are separate tallies; nothing here adds them to transferredFiles.
	 */
	public long skipCount;
	/**
	 * resultCode has no values defined in this class.
	 */
	public int resultCode;

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes) {
		this.transferredBytes = transferredBytes;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public long getTotalFiles() {
		return totalFiles;
	}

	public void setTotalFiles(long totalFiles) {
		this.totalFiles = totalFiles;
	}

	public long getTransferredFiles() {
		return transferredFiles;
	}

	public void setTransferredFiles(long transferredFiles) {
		this.transferredFiles = transferredFiles;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setErrorCount(long errorCount) {
		this.errorCount = errorCount;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSkipCount(long skipCount) {
		this.skipCount = skipCount;
	}

	public long getErrorCount() {
		return errorCount;
	}

	public long getSkipCount() {
		return skipCount;
	}

	public int getResultCode() {
		return resultCode;
	}
}
