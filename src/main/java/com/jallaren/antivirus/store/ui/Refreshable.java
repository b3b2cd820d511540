/*
 * Declares one no-argument callback, onDataRefresh, for implementers to handle.
 */
package com.jallaren.antivirus.store.ui;

public interface Refreshable {
    void onDataRefresh();
}
