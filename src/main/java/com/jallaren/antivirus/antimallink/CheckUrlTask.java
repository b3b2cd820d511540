/*
 * Runnable that carries one URL onto the checker's looper thread for checking.
 */
package com.jallaren.antivirus.antimallink;

class CheckUrlTask implements Runnable {
	final MalLinkChecker owner;
	final String url;

	CheckUrlTask(MalLinkChecker obj, String url) {
		owner = obj;
		this.url = url;
	}

	@Override
	public void run() {
		owner.checkUrl(url);
	}
}
