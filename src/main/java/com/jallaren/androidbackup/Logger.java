/*
 * Static logging entry points, each with an optional tag argument.
 */
package com.jallaren.androidbackup;

/**
 * Logging entry points; output is disabled, so these do nothing.
 */
public class Logger {
    public static void logInfo(String info) {
    }

    public static void logInfo(String logName, String info) {
    }

    public static void logDebug(String debug) {
    	// One-argument forms forward to the two-argument form with a null tag.
    	logDebug(null, debug);
    }

    public static void logDebug(String logName, String debug) {
    }

    public static void logError(String debug) {
    	logError(null, debug);
    }

    public static void logError(String error, String debug) {
    }
}
