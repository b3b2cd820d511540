/*
 * Blocks on a process in its own thread, then sets the exit code and clears running under its own
 * lock, the object runRootCommand synchronizes on. If interrupted, it leaves the result unchanged.
 */
package com.jallaren.antivirus.packagemanager;

final class ProcessWaiter extends Thread {

	final Process process;
	final CommandResult result;
	
	ProcessWaiter(Process process, CommandResult result) {
		this.process = process;
		this.result = result;
	}
	
	@Override
	public void run() {
		try {
			int exitCode = process.waitFor();
			synchronized (this) {
				result.exitCode = exitCode;
				result.running = false;
			}
		} catch (InterruptedException e) {
			//interrupted: the result is left as it is
		}
	}
}
