/*
 * Runnable that dismisses whatever popup PopupHelper holds when it runs, if any.
 */
package com.jallaren.antivirus.settings;

final class DismissTask implements Runnable {

    public void run() {
        if (PopupHelper.popupWindow != null) {
            PopupHelper.popupWindow.dismiss();
        }
    }
}
