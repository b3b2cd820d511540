/*
 * Dismisses the popup when a touch lands outside it. Returning true consumes that event, while
 * every other touch returns false and goes on to the popup as usual.
 */
package com.jallaren.antivirus.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
  final PopupWindowHelper popup;

  PopupTouchListener(PopupWindowHelper helper) {
    popup = helper;
  }

  public boolean onTouch(View view, MotionEvent event) {
    boolean flag = false;
    // 4: touch outside the popup
    if (event.getAction() == 4) {
      popup.popupWindow.dismiss();
      flag = true;
    }
    return flag;
  }
}
