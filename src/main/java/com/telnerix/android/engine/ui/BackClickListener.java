package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * This class defines a listener for the back button.
 */
final class BackClickListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  BackClickListener(final ZongUI ui) {
    // The listener keeps this UI instance and forwards clicks to it.
    this.ui = ui;
  }

  @Override
  public final void onClick(final View v) {
    // Every click navigates back on the stored UI.
    this.ui.goBack();
  }
}
