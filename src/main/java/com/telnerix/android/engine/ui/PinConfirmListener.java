package com.telnerix.android.engine.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.format.CodeFormatter;
import com.telnerix.android.engine.format.CodeFormatterFactory;
import com.telnerix.android.engine.storage.CodeStore;
import com.telnerix.android.engine.util.TextUtil;

/**
 * This class defines a listener for the PIN dialog confirm button.
 */
final class PinConfirmListener implements DialogInterface.OnClickListener {

  /**
   * Reference to payment request.
   */
  private final ZongPaymentRequest request;

  /**
   * Reference to PIN text.
   */
  private final EditText input;

  /**
   * Reference to UI.
   */
  private ZongUI ui;

  /**
   * Constructor.
   *
   * @param ui      UI instance reference.
   * @param input   PIN input field reference.
   * @param request reference to the request.
   */
  PinConfirmListener(final ZongUI ui, final EditText input, final ZongPaymentRequest request) {
    this.ui = ui;
    this.input = input;
    this.request = request;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int option) {
    // Surrounding whitespace is trimmed after normalizing, so input of only spaces becomes empty.
    String key = TextUtil.normalize(this.input.getText().toString()).trim();

    // An empty entry is treated as no key at all, so null is passed on rather than an empty
    // string.
    key = ("".equals(key)) ? null : key;
    CodeFormatter engine = CodeFormatterFactory.getInstance().getFormatter(ui);

    // Formatted codes are parsed against the request's code format, while raw codes are stored
    // exactly as typed.
    if (!request.isRawCode()) {
      String code = engine.parseCode(key, request.getCodeFormat());

      // When parsing yields null, nothing is saved and the request keeps its previous code, which
      // is then shown again.
      if (code != null) {
        CodeStore.save(this.ui, code);
        request.setCode(code);
      }

      ui.codeText.setText(engine
              .formatCode(ui.getPaymentState().getSelectedItem(), request.getCode()));
    } else {
      // A raw key may be null here, and it is still stored and displayed.
      request.setCode(key);

      CodeStore.save(this.ui, key);

      ui.codeText.setText(engine
              .formatCode(ui.getPaymentState().getSelectedItem(), key));
    }
  }
}
