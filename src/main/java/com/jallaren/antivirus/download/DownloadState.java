package com.jallaren.antivirus.download;

/**
 * States of a {@link DownloadTask}: idle until started, downloading, paused by the user, completed
 * (file in place) or failed.
 */
public enum DownloadState {
	EIdle,
	EDownloading,
	/**
	 * Paused and failed both leave the .tmp file, so the next start resumes from it.
	 */
	EPaused,
	ECompleted,
	EFailed
}
