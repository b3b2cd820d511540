package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.TextView;

/**
 * This class defines a listener for the text selection buttons.
 */
final class TextSelectListener implements View.OnClickListener {

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui UI instance reference.
   */
  TextSelectListener(final ZongUI ui) {
    this.ui = ui;
  }

  @Override
  public final void onClick(final View view) {
    // Each option text has the same position as its radio button, and the loop relies on both
    // arrays matching in length.
    TextView[] texts = this.ui.optionTexts;
    int index = 0;

    for (TextView text : texts) {
      if (text != view) {
        // Clicking a label updates the radio buttons, so the label and its button act as one
        // choice.
        this.ui.radioButtons[index].setChecked(false);
      } else {
        this.ui.radioButtons[index].setChecked(true);
        this.ui.getPaymentState().setSelectedIndex(index);
      }
      index++;
    }
  }
}
