package com.telnerix.android.engine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: the SDK's payment screen. With no SDK and no Zong server nothing can be paid: the screen
 * closes at once with RESULT_CANCELED, which the app reads as unpaid.
 */
public class ZongUI extends Activity {
    public TextView codeText;
    public RadioButton[] radioButtons = new RadioButton[0];
    public TextView[] optionTexts = new TextView[0];
    private final PaymentState state = new PaymentState();

    /** The option the user picked. */
    public static class PaymentState {
        private int selectedIndex;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public Object getSelectedItem() {
            return selectedIndex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        close();
    }

    public PaymentState getPaymentState() {
        return state;
    }

    public void goBack() {
        close();
    }

    public void close() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void submit() {
        close();
    }

    public void retry() {
        close();
    }

    public void refresh() {
    }
}
