/*
 * Worker that performs one history query off the observer's thread, then releases the observer's
 * querying flag.
 */
package com.jallaren.antivirus.antimallink;

import android.os.Looper;

class BrowserQueryThread extends Thread {
	
	final BrowserHistoryObserver observer;
	
	BrowserQueryThread(BrowserHistoryObserver observer) {
		this.observer = observer;
	}
	
	public void run() {
		// Each thread is new, so preparing its Looper once is enough.
		Looper.prepare();
		observer.queryLatestUrl();
		observer.querying = false;
	}

}
