package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * This class defines a listener for the close button.
 */
final class CloseClickListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  CloseClickListener(final ZongUI ui) {
    // The listener keeps this UI instance and forwards clicks to it.
    this.ui = ui;
  }

  @Override
  public final void onClick(final View v) {
    // The UI is closed on every click.
    this.ui.close();
  }
}
