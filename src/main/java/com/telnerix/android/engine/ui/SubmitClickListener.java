package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * This class defines a listener for the submit button.
 */
final class SubmitClickListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  SubmitClickListener(final ZongUI ui) {
    // The listener keeps this UI instance and forwards every click to it.
    this.ui = ui;
  }

  @Override
  public final void onClick(final View v) {
    // Clicks are not filtered, so each tap calls submit again.
    this.ui.submit();
  }
}
