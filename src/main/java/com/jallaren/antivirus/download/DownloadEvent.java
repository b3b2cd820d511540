package com.jallaren.antivirus.download;

/**
 * Events that move a {@link DownloadTask} between states; each one also updates its notification.
 */
public enum DownloadEvent {
	EStart,
	EPause,
	ECompleted,
	EFailed,
	/**
	 * EReset has no notification text, so it returns to idle and removes the notification.
	 */
	EReset
}
