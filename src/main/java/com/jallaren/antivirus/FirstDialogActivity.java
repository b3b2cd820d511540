/*
 * Shows one of two dialogs, without a title bar, chosen by the launching intent. One is a
 * first-run notice; the other is a reminder about hiding the vault, shown when the "secretbox"
 * extra equals "secretbox" in any letter case. Both reuse one layout holding a text view and a
 * checkbox. Their button, checkbox and cancel handlers are listener objects that receive this
 * activity.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class FirstDialogActivity extends Activity {
    private Intent intent;
    boolean isFirstRun = true;
    boolean isSecretBoxMode = false;

    /**
     * Built as non-cancelable, so the back key does not dismiss it.
     */
    private void showFirstRunDialog() {
        View view = View
                .inflate(this, R.layout.firstdalog, null);
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle(getString(R.string.app_name));

        builder.setView(view);


        builder.setPositiveButton(R.string.label_ok,
                new FirstDialogOkListener(this));
        CheckBox boxView = (CheckBox) view.findViewById(R.id.checkbox);
        boxView.setOnClickListener(new FirstDialogCheckListener(this, boxView));

        builder.setCancelable(false).show();
    }

    private void showSecretBoxDialog() {
        // The event is logged before the dialog is built.
        LogUtil.log(LogEvents.SECRET_BOX_DIALOG_SHOW);
        View view = View
                .inflate(this, R.layout.firstdalog, null);
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle(getString(R.string.title_warm_reminder));
        builder.setView(view);

        // The shared layout's text and checkbox label are replaced for this dialog, and the
        // checkbox always starts unchecked.
        TextView text = (TextView) view.findViewById(R.id.textview);
        text.setText(getString(R.string.hide_vault_tip));
        builder.setPositiveButton(R.string.label_ok,
                new FirstDialogPrivacyListener(this));
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        cb.setText(getString(R.string.hide_vault));
        cb.setChecked(false);
        cb.setOnClickListener(new FirstDialogCheckListener2(this, cb));
        // Unlike the first-run dialog, this one can be cancelled, and cancelling goes to
        // FirstDialogCancelListener.
        builder.setCancelable(true);
        builder.setOnCancelListener(new FirstDialogCancelListener(this));
        builder.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intent = getIntent();
        String state = intent.getStringExtra("secretbox");
        // A missing extra makes equalsIgnoreCase(null) return false, so the first-run dialog is
        // the default.
        if ("secretbox".equalsIgnoreCase(state)) {
            showSecretBoxDialog();
        } else {
            showFirstRunDialog();
        }
    }
}
