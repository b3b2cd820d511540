/*
 * Receives result codes for a database update and the engine reload after it.
 */
package com.jallaren.antivirus.scan;

public interface ScanListener {
    void onDbUpdated(int resultCode);
    void onEngineLoaded(int resultCode);
}
