package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.RadioButton;

/**
 * This class defines a listener for the radio button selection buttons.
 */
final class RadioSelectListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  RadioSelectListener(final ZongUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onClick(final View view) {
    // The position in this array is the index stored as the selection.
    RadioButton[] buttons = this.ui.radioButtons;
    int index = 0;

    for (RadioButton btn : buttons) {
      // Buttons are compared by identity, so only the clicked view is kept and all others are
      // cleared.
      if (btn != view) {
        btn.setChecked(false);
      } else {
        // The selected index is recorded without checking the clicked button itself.
        this.ui.getPaymentState().setSelectedIndex(index);
      }
      index++;
    }
  }
}
