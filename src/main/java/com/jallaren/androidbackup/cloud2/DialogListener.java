/*
 * Callbacks for a dialog being cancelled, shown with an account and message, or confirmed.
 */
package com.jallaren.androidbackup.cloud2;

/**
 * dialog listener
 *
 */
public interface DialogListener {
    void onCancel();
    void onShow(String accont, String message);
    void onConfirm(String account, String message, String isNew);
}
