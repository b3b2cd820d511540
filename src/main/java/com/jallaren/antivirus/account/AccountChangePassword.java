/*
 * Screen where a signed-in user changes their account password. Three fields enable the OK button
 * only while all hold non-blank text. On OK, submitNewPassword validates locally, then shows a
 * blocking progress dialog, locks the orientation and sends request type 2 through AccountService.
 * Replies reach PasswordChangeHandler, which calls one of the on... callbacks here. On success the
 * new password is saved to the contact preferences, and this screen and any open AccountAdminGuide
 * are finished.
 */
package com.jallaren.antivirus.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class AccountChangePassword extends Activity implements TextWatcher {

    /**
     * Created in onCreate with loginHandler, so every reply to a submitted request arrives as a
     * message on that handler.
     */
    private com.jallaren.antivirus.request.AccountService loginClient;
    private EditText originalPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private String userAccount;
    private Button okButton;
    private TextView passwordWarning;
    private TextView accountWarning;

    /**
     * Built while the activity is constructed and also handed to the progress dialog, so both
     * report through PasswordChangeHandler.
     */
    protected final Handler loginHandler =
            new PasswordChangeHandler(this);
    private Context appContext;
    private TextView titleView;
    private TextView userView;
    /**
     * Created on the first submit and reused by every later submit, including retries from the
     * network-error dialog.
     */
    protected BlockingProgressDialog progressDialog = null;
    /**
     * Requested orientation saved by lockOrientation; UNSPECIFIED here means the lock changed it
     * and unlockOrientation must reset it.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_account_change);

        appContext = this.getApplicationContext();
        originalPasswordField = (EditText) findViewById(R.id.contact_account_change_pwdorg);
        newPasswordField = (EditText) findViewById(R.id.contact_account_change_pwdnew);
        confirmPasswordField = (EditText) findViewById(R.id.contact_account_change_pwdcfm);

        okButton = (Button) findViewById(R.id.contact_account_change_ok);

        passwordWarning = (TextView) findViewById(R.id.contacts_account_create_psw_warning);
        accountWarning = (TextView) findViewById(R.id.contacts_account_create_name_warning);

        titleView = (TextView) findViewById(R.id.activity_name);
        titleView.setText(R.string.label_change_your_password);
        userView = (TextView) findViewById(R.id.account_user);

        // All three fields report to onTextChanged, so the OK button's enabled state follows
        // whichever field changes.
        originalPasswordField.addTextChangedListener(this);
        newPasswordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);

        originalPasswordField.setTypeface(Typeface.SANS_SERIF);
        newPasswordField.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordField.setTypeface(Typeface.SANS_SERIF);


        loginClient =
                new com.jallaren.antivirus.request.AccountService(appContext, loginHandler);

        // This account name is shown in the header and sent with every password change request.
        userAccount = com.jallaren.antivirus.common.MembershipUtil.getUserBak(appContext);
        userView.setText(getText(R.string.text_user) + ":" + userAccount);

        // The OK button and the retry button of the network-error dialog both go through
        // submitNewPassword.
        okButton.setOnClickListener(new ValidateClickListener(this));
        Button cancel = (Button) findViewById(R.id.contact_account_change_cancel);
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Checks run in a fixed order and the first failure wins. It shows passwordWarning, moves
     * focus to the offending field and returns without sending a request. For example, a new
     * password of five characters, such as qw7Rz, stops at the length check, and the later checks
     * never run.
     */
    final void submitNewPassword() {
        // input validation to make sure this is a legal password
        String orgPassword = originalPasswordField.getText().toString();
        String pwd = newPasswordField.getText().toString();
        String cpwd = confirmPasswordField.getText().toString();

        // Clears both warnings so that only the result of this attempt is visible.
        accountWarning.setText("");
        accountWarning.setVisibility(View.GONE);
        passwordWarning.setText("");
        passwordWarning.setVisibility(View.GONE);

        // The length is taken from the untrimmed text, so spaces count toward the six characters
        // here even though onTextChanged trims them.
        if (pwd.length() < 6) {
            passwordWarning.setVisibility(View.VISIBLE);
            passwordWarning.setText(R.string.password_length_less_6);
            newPasswordField.setFocusable(true);
            newPasswordField.requestFocus();
            // Puts the cursor after the last character so the user can keep typing.
            newPasswordField.setSelection(newPasswordField.getText().toString().length());
            return;
        }

        if ((com.jallaren.validation.AccountValidator.hasSameLetters(pwd))
                || (AntivirusHelper.isSequentialCodePoints(pwd))) {
            passwordWarning.setVisibility(View.VISIBLE);
            passwordWarning.setText(R.string.password_sameletters);
            newPasswordField.setFocusable(true);
            newPasswordField.requestFocus();
            newPasswordField.setSelection(newPasswordField.getText().toString().length());
            return;
        }

        // Exact, case-sensitive match; for example, Secret9 against secret9 fails.
        if (pwd.compareTo(cpwd) != 0) {
            passwordWarning.setVisibility(View.VISIBLE);
            passwordWarning.setText(R.string.text_confirmpsw_wrong);
            // Empties the confirm field so it must be typed again; the new password field keeps
            // its text.
            confirmPasswordField.setText("");
            confirmPasswordField.setFocusable(true);
            confirmPasswordField.requestFocus();
            return;
        }

        if (loginClient != null) {
            String message = (String) getText(R.string.text_account_logining);
            if (progressDialog == null) {
                progressDialog = BlockingProgressDialog.create(this, message, loginHandler);
            }
            // The orientation is fixed before the dialog shows, so a rotation while the request is
            // pending does not recreate the screen.
            lockOrientation();
            progressDialog.show();
            // 2 selects the password change request
            loginClient.submit(2, userAccount, orgPassword, pwd);
        }
    }

    /**
     * Finishes this screen and any AccountAdminGuide left open, then clears the static reference
     * so a later close does not finish that guide again.
     */
    final void closeActivity() {
        finish();
        if (AccountAdminGuide.currentInstance != null) {
            AccountAdminGuide.currentInstance.finish();
            AccountAdminGuide.currentInstance = null;
        }
    }

    /**
     * Reads the new password from its field after the reply arrives and stores it under
     * BackupPref.password. It shows a long toast 100 pixels above the bottom, then closes this
     * screen and the guide the same way closeActivity does.
     */
    final void onPasswordChanged() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loginClient != null) {
            loginClient.cancel();
        }

        String pwd = newPasswordField.getText().toString();

        PrefsManager prefs = PrefsManager.getInstance(this);
        PreferenceStore contactPrefs = prefs.contactPrefs;
        contactPrefs.setString(BackupPref.password, pwd);

        Toast toast = Toast.makeText(getApplicationContext(),
                R.string.text_modify_password_succ, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();

        finish();
        if (AccountAdminGuide.currentInstance != null) {
            AccountAdminGuide.currentInstance.finish();
            AccountAdminGuide.currentInstance = null;
        }
    }

    /**
     * The screen stays open; only a message dialog tells the user about the duplicate name.
     */
    final void onUsernameRepeat() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loginClient != null) {
            loginClient.cancel();
        }

        String msg = this.getString(R.string.username_repeat);
        com.jallaren.dialog.DialogUtil.showTextMessage(this,
                msg, R.string.new_to_nq_account, R.string.label_ok);
    }

    /**
     * Shows the server's rejection in accountWarning and keeps every field's text so the user can
     * correct it.
     */
    final void onInvalidPassword() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loginClient != null) {
            loginClient.cancel();
        }
        accountWarning.setVisibility(View.VISIBLE);
        accountWarning.setText(R.string.invalid_password);
    }

    /**
     * Offers a retry dialog. Its OK button runs submitNewPassword again with the current field
     * contents, and its cancel button leaves the screen as it is.
     */
    final void onNetworkError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loginClient != null) {
            loginClient.cancel();
        }

        String message = getResources().getString(R.string.SEND_RECEIVE_FAIL);
        DialogInterface.OnClickListener retryListener = new RetryClickListener(this);
        DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
        com.jallaren.dialog.DialogUtil.showStringConfirmDialog(this, message,
                R.string.account_login, R.string.label_ok,
                R.string.label_cancel, retryListener, dismissListener);
    }

    /**
     * Only an UNSPECIFIED request is replaced; any orientation already requested stays. Width not
     * greater than height gives portrait, so a 720 by 1280 display, or a square one, locks to
     * portrait, and 1280 by 720 locks to landscape.
     */
    private void lockOrientation() {
        savedOrientation = getRequestedOrientation();
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            if (displaymetrics.widthPixels <= displaymetrics.heightPixels) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Undoes the lock only when lockOrientation replaced an UNSPECIFIED request, restoring
     * UNSPECIFIED; a fixed orientation requested earlier is never touched.
     */
    private void unlockOrientation() {
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * Cancels the pending request and releases the orientation lock taken in submitNewPassword.
     */
    final void onLoginTimeout() {
        if (loginClient != null) {
            loginClient.cancel();
        }

        unlockOrientation();
    }

    /**
     * Ignores which field changed and rechecks all three after trimming. A field holding only
     * spaces counts as empty, so the button stays disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String original = originalPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirm = confirmPasswordField.getText().toString().trim();
        if (!TextUtils.isEmpty(original) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirm)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Left empty; TextWatcher requires this method and onTextChanged does all the work.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Left empty; TextWatcher requires this method.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}
