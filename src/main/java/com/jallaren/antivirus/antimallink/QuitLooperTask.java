/*
 * Runnable that quits the checker's looper from its own thread, which ends run().
 */
package com.jallaren.antivirus.antimallink;

class QuitLooperTask implements Runnable {
	final MalLinkChecker owner;

	QuitLooperTask(MalLinkChecker obj) {
		owner = obj;
	}

	@Override
	public void run() {
		owner.handler.getLooper().quit();
	}
}
