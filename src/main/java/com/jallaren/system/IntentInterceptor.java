package com.jallaren.system;

/**
 * Sees each activity start that AppWatchHub reads from the system log, higher priority first.
 * Returning true stops the intent from reaching the interceptors after this one.
 */
public interface IntentInterceptor {
	int getPriority();

	/**
	 * intent holds the log line from "Intent {" to its end.
	 */
	boolean interceptIntent(String intent);
}
