package com.jallaren.antivirus.scan;

import java.io.IOException;

/**
 * Makes sure the shared engine has the virus databases loaded, applying a pending update first,
 * before a scan uses it.
 */
class DbLoader {
	private final ScanEngineManager manager;
	private ScanObserver observer;

	DbLoader(ScanEngineManager manager) {
		this.manager = manager;
	}

	void setObserver(ScanObserver observer) {
		this.observer = observer;
	}

	/**
	 * @param dbPaths the "*"-joined database files the engine reads
	 * @throws IOException when the engine could not load them
	 */
	void loadDatabase(String dbPaths) throws IOException {
		// dbPaths only names the files in the error. An engine that refreshEngine cannot load
		// becomes an IOException.
		if (!manager.refreshEngine()) {
			throw new IOException("virus database not loaded: " + dbPaths);
		}
	}
}
