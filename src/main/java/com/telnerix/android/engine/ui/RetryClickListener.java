package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * This class defines a listener for the Retry button.
 */
final class RetryClickListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  RetryClickListener(final ZongUI ui) {
    // The listener keeps this UI instance for the retry callback.
    this.ui = ui;
  }

  @Override
  public final void onClick(final View view) {
    // The retry action runs on every click and ignores the view.
    this.ui.retry();
  }
}
