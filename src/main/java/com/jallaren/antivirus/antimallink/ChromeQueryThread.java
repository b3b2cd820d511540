/*
 * Worker that runs one Chrome history query, then clears the observer's querying flag so later
 * changes can query again.
 */
package com.jallaren.antivirus.antimallink;

import android.os.Looper;

class ChromeQueryThread extends Thread {
	
	final ChromeHistoryObserver observer;
	
	ChromeQueryThread(ChromeHistoryObserver observer) {
		this.observer = observer;
	}
	
	public void run() {
		Looper.prepare();
		observer.queryLatestUrl();
		observer.querying = false;
	}

}
