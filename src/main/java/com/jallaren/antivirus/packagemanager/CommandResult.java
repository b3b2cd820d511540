/*
 * Exit code and running flag shared by runRootCommand and its ProcessWaiter thread.
 */
package com.jallaren.antivirus.packagemanager;

class CommandResult {
	
	int exitCode;
	boolean running;
}
