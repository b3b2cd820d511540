package com.jallaren.antivirus.payment;

/**
 * Told when the Huafubao install prompt is done.
 */
public interface InstallCallback {
    /**
     * Called once the app is found installed, or once the user has picked a button.
     */
    void onDone();
}
