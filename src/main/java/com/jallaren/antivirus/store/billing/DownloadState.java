/*
 * Download states; DownloadTask stores their ordinal as its int status.
 */
package com.jallaren.antivirus.store.billing;

public enum DownloadState {
	
	Pendding,
	
	Running,
	
	Success,
	
	Fail,

	Installed

}
