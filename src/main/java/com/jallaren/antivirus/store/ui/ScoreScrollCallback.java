package com.jallaren.antivirus.store.ui;

/**
 * The interface for onScroll listener.
 */
public interface ScoreScrollCallback {
    
    /**
     * Callback while the list is pulled.
     * @param value The value to indicate the scroll offset.
     */
    void sendPaymentMessage(int value);
    
    /**
     * Callback when pull release action should be performed.
     */
    void onPullReleased(); 
}
