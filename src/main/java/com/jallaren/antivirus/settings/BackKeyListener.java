/*
 * Closes the shared popup when the menu key goes down; the popup reference lives in PopupHelper's
 * static field.
 */
package com.jallaren.antivirus.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public class BackKeyListener implements View.OnKeyListener {

    public BackKeyListener(PopupWindow popupWindow) {
        PopupHelper.popupWindow = popupWindow;
    }

    /**
     * Returns true for every key and action, so the view consumes all key events.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (
                event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_MENU
                        && PopupHelper.popupWindow != null
        ) {
            PopupHelper.popupWindow.dismiss();
        }
        return true;

    }
}
