/*
 * Callback for foreground package changes; getPriority decides the notification order in
 * AppTaskMonitor.
 */
package com.jallaren.antivirus.services;

public interface TopActivityListener {
    int getPriority();

    void onTopPackageChanged(String packageName);
}
