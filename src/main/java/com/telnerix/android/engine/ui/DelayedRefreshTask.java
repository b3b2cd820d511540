package com.telnerix.android.engine.ui;

/**
 * Task run on behalf of its owner that calls back into the UI.
 */
final class DelayedRefreshTask implements Runnable {

  /**
   * Callback handler.
   */
  private RefreshScheduler owner;

  /**
   * Constructor.
   *
   * @param owner callback handler.
   */
  DelayedRefreshTask(final RefreshScheduler owner) {
    // The task keeps this owner and reaches the UI through its ui field only when run.
    this.owner = owner;
  }

  /**
   * Calls back into the owner's UI.
   */
  @Override
  public final void run() {
    // The UI is read from the owner at run time, so the owner's current ui is used.
    this.owner.ui.refresh();
  }
}
