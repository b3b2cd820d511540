/*
 * Wraps a PopupWindow tied to an anchor view, with init and prepare hooks for subclasses. The
 * constructor builds the window and installs PopupTouchListener so outside touches close it.
 * setContentView must be called before show, which sets size, background and touch flags.
 */
package com.jallaren.antivirus.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowHelper {
  protected PopupWindow popupWindow;
  protected WindowManager windowManager;
  protected View anchorView;
  private View contentView;
  private Drawable background;

  public PopupWindowHelper(View anchor) {
    background = null;
    anchorView = anchor;
    popupWindow = new PopupWindow(anchor.getContext());
    popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    windowManager = (WindowManager) anchor.getContext().getSystemService("window");
    // Runs from the constructor, so a subclass override executes before that subclass's own field
    // initializers.
    init();
  }

  protected void init() {
  }

  public void setContentView(View view) {
    contentView = view;
    popupWindow.setContentView(view);
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
    popupWindow.setOnDismissListener(listener);
  }

  protected void prepare() {
  }

  /**
   * Throws IllegalStateException when no content view was set. prepare runs next so a subclass can
   * adjust state before the settings below.
   */
  protected void show() {
    if (contentView == null) {
      throw new IllegalStateException("setContentView was not called with a view to display.");
    }
    prepare();
    // A background is always set, using an empty BitmapDrawable when none was given.
    if (background == null)
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
    else
      popupWindow.setBackgroundDrawable(background);
    // -2: wrap content
    popupWindow.setWidth(-2);
    popupWindow.setHeight(-2);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    // Lets the window receive touches outside its bounds, which PopupTouchListener turns into a
    // dismiss.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(contentView);
  }

  public void dismiss() {
	 popupWindow.dismiss();
  }

  /**
   * Drops references to the views, window and window manager when the helper is collected.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    contentView = null;
    background = null;
    windowManager = null;
    anchorView = null;
    popupWindow = null;
  }
}
