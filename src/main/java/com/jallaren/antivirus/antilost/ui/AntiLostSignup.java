/*
 * Runs the account sign-up screen for the anti-lost and contacts-backup flows. The OK button stays
 * disabled until all three fields are filled and the license box is checked. submitSignup then
 * validates the input locally and hands the account to an AccountService request, behind a
 * blocking progress dialog with the orientation locked. Four result methods, onRegisterSuccess,
 * showUsernameRepeat, showPasswordError and showRegisterFailDialog, each begin by dismissing that
 * dialog and cancelling the request. The next screen is chosen from the shared AntiLostState.mode
 * first and the intent's "type" extra second, in onRegisterSuccess, openNextScreen and
 * onBackPressed alike.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class AntiLostSignup extends Activity implements TextWatcher {

    /**
     * Created lazily on the first submit and reused for later ones; the result methods dismiss it,
     * and onDestroy dismisses and clears it.
     */
    protected com.jallaren.antivirus.common.BlockingProgressDialog loadingDialog = null;

    EditText passwordInput;//密码

    EditText repeatPasswordInput;//重新输入密码

    EditText accountInput;//用户名

    CheckBox licenseCheckBox;

    Button okButton;

    /**
     * Read from the intent's "type" extra in onCreate and 0 when absent; it changes the screen
     * texts and, after AntiLostState.mode, the next screen.
     */
    int signupType;

    private TextView licenseText;

    private Button cancelButton;

    /**
     * Created once in onCreate with signupHandler; submitSignup sends through it, and every result
     * path and cancelRegister call cancel on it.
     */
    private com.jallaren.antivirus.request.AccountService signupTask;

    /**
     * Holds the orientation captured by lockOrientation; -1 is SCREEN_ORIENTATION_UNSPECIFIED,
     * both the start value and the only case in which lockOrientation pins the screen.
     */
    private int savedOrientation = -1;

    private TextView accountWarning;

    private TextView passwordWarning;

    private AlertDialog alertDialog = null;

    private Context appContext;

    /**
     * Passed to both the progress dialog and the AccountService when they are constructed.
     */
    protected final Handler signupHandler = new SignupHandler(this);

    /**
     * Leaves the screen without registering. Modes 13, 18 and 19 open the slide panel at index 0,
     * and mode 7 opens the anti-lost settings. Otherwise type 20 opens the panel at index 1, type
     * 21 at index 0, types 15 and 16 start nothing, and any other type opens AntiLostMain. The
     * activity finishes in every case.
     */
    final void openNextScreen() {
        if ((AntiLostState.mode == 13) || (AntiLostState.mode == 18)
                || (AntiLostState.mode == 19)) {

            Intent slideIntent = new Intent(this, SlidePanel.class);
            slideIntent.putExtra("SlidePanelIndex", 0);
            startActivity(slideIntent);
        } else if (AntiLostState.mode == 7) {
            startActivity(new Intent(this, AntiLostSetting.class));
        } else {
            if (signupType == 20) {
                Intent next = new Intent(this, SlidePanel.class);
                next.putExtra("SlidePanelIndex", 1);
                startActivity(next);
            } else if (signupType == 21) {
                Intent slideIntent = new Intent(this, SlidePanel.class);
                slideIntent.putExtra("SlidePanelIndex", 0);
                startActivity(slideIntent);
            } else {
                if ((signupType != 16) && (signupType != 15)) {
                    startActivity(new Intent(this, AntiLostMain.class));
                }
            }
        }
        finish();
    }

    /**
     * Checks the input locally before any request, in a fixed order: account, password length,
     * repeated or sequential characters, then the confirmation match. The first failure shows its
     * tip and returns, so at most one warning is visible and no request is sent.
     */
    final void submitSignup() {

        String password = passwordInput.getText().toString();

        String repasssword = repeatPasswordInput.getText().toString();

        // Both warnings are cleared up front so a tip from an earlier attempt does not linger once
        // that field passes.
        accountWarning.setText("");
        accountWarning.setVisibility(View.GONE);
        passwordWarning.setText("");
        passwordWarning.setVisibility(View.GONE);

        // first check account
        boolean invalid = !com.jallaren.validation.AccountValidator.isValidAccount(accountInput
                .getText().toString().trim());

        // The account is trimmed before validation, the same way it is trimmed for submission; on
        // failure focus returns to the field with the cursor at the end of its text.
        if (invalid) {
            setAccountTip(getText(R.string.text_account_invalid));
            accountInput.setFocusable(true);
            accountInput.requestFocus();
            int len = accountInput.getText().toString().length();
            accountInput.setSelection(len);
            return;
        }

        // second check password
        if ((password.length() < 6)) {
            // Length counts the untrimmed password, so "abc" followed by two spaces has length 5
            // and is rejected here.
            setPasswordTip(getText(R.string.password_length_less_6));
            passwordInput.setFocusable(true);
            passwordInput.requestFocus();
            int len = passwordInput.getText().toString().length();
            passwordInput.setSelection(len);
            return;
        } else if (com.jallaren.validation.AccountValidator.hasSameLetters(password)
                || com.jallaren.antivirus.common.AntivirusHelper.isSequentialCodePoints(password)) {
            // Shown when either the same-letters check or the sequential-code-points check returns
            // true; both only see passwords of six or more characters.
            setPasswordTip(getText(R.string.password_sameletters));
            passwordInput.setFocusable(true);
            passwordInput.requestFocus();
            int len = passwordInput.getText().toString().length();
            passwordInput.setSelection(len);
            return;
        } else if (password.compareTo(repasssword) != 0) {
            // A mismatch clears only the confirmation field; that field has this TextWatcher, so
            // the clear runs onTextChanged and disables OK until the confirmation is typed again.
            setPasswordTip(getText(R.string.text_confirmpsw_wrong));
            passwordWarning.setFocusable(true);
            repeatPasswordInput.setText("");
            return;
        }

        if (signupTask != null) {
            String account = accountInput.getText().toString().trim();
            String pass = passwordInput.getText().toString();
            String rePasswd = repeatPasswordInput.getText().toString();

            String hint = (String) getText(R.string.text_account_register);
            if (loadingDialog == null) {
                loadingDialog = com.jallaren.antivirus.common.BlockingProgressDialog.create(
                        this, hint, signupHandler);
            }
            // The orientation is locked before the dialog shows, so turning the device does not
            // recreate the activity while the request is pending; the request carries the trimmed
            // account and the raw passwords.
            lockOrientation();
            loadingDialog.show();
            signupTask.submit(1, account, pass, rePasswd);
        }
    }

    private void setAccountTip(Object err) {
        accountWarning.setVisibility(View.VISIBLE);
        accountWarning.setText((CharSequence) err);
    }

    private void setPasswordTip(Object err) {
        passwordWarning.setVisibility(View.VISIBLE);
        passwordWarning.setText((CharSequence) err);
    }

    /**
     * Switches anti-lost on: posts a notification with the text_antilost_open_done string, sets
     * the running and changesim_sendsms flags in the anti-lost preferences, then sends MainService
     * command 32 through startService.
     */
    private void enableAntiLost() {
        int notifyId = R.drawable.icon_notification_normal;
        PreferenceStore antilostItem = PrefsManager.getInstance(this).antilostPrefs;
        String text = appContext.getResources().getString(R.string.text_antilost_open_done);
        com.jallaren.antivirus.services.NotificationHelper.showNotification(appContext, notifyId, text, 1);

        antilostItem.setBoolean(com.jallaren.antivirus.settings.AppStatePref.running, true);
        antilostItem.setBoolean(com.jallaren.antivirus.settings.AppStatePref.changesim_sendsms, true);
        Intent intent = MainService.createCommandIntent(appContext,
                32);
        appContext.startService(intent);

    }

    /**
     * Runs after a successful registration: tears down the dialog and request, logs code1136,
     * shows a toast, stores the credentials, then routes. AntiLostState.mode 13 and 18 are checked
     * before signupType and the first match wins, so mode 13 enables anti-lost and opens the slide
     * panel whatever the type.
     */
    final void onRegisterSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (signupTask != null) {
            signupTask.cancel();
        }
        com.jallaren.antivirus.settings.LogUtil.log(LogUtil.code1136);
        com.jallaren.antivirus.log.LogEvents.record(LogUtil.code1136);
        com.jallaren.antivirus.log.ActivityHolder.showMessage(appContext, LogUtil.code1136);

        Toast toast = Toast.makeText(getApplicationContext(),
                R.string.text_succ_create_account, Toast.LENGTH_SHORT);
        // Placed bottom-centre, 100 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        PreferenceStore contactsItem = PrefsManager
                .getInstance(getApplicationContext()).contactPrefs;
        // The password is stored through setSecureString while the version "1.0" is stored with
        // setString; the account is saved both as the user and as the backup user.
        contactsItem.setSecureString(BackupPref.password, password);
        contactsItem.setString(BackupPref.version, "1.0");
        MembershipUtil.setUser(appContext, account);
        MembershipUtil.setUserBak(appContext, account);

        if (AntiLostState.mode == 13) {
            Intent slideIntent = new Intent(this, SlidePanel.class);
            slideIntent.putExtra("SlidePanelIndex", 0);
            enableAntiLost();
            startActivity(slideIntent);
        } else if (AntiLostState.mode == 18) {
            Intent slideset = new Intent(this, AntiLostSetSecurityNum.class);
            slideset.putExtra("type", 18);
            startActivity(slideset);
        } else if (signupType == 11) {
            enableAntiLost();
            startActivity(new Intent(this, AntiLostMain.class));
        } else if (signupType == 16) {//联系人备份
            BackupFacade.stopBackup(this);
        } else if (signupType == 15) {
            BackupFacade.pauseBackup(this);
        } else if (signupType == 20) {
            Intent next = new Intent(this, SlidePanel.class);
            next.putExtra("SlidePanelIndex", 1);
            startActivity(next);
        } else if (signupType == 23) {
            Intent next = new Intent(this, AntiLostSetSecurityNum.class);
            next.putExtra("type", 23);
            startActivity(next);
        } else {
            // Fallback for any other type: anti-lost is switched on only when both a security
            // number and an SMS name are stored. The name counts only when it is non-empty and
            // differs from the default antilost_sms_change_name text, so keeping the default sends
            // the user to the security-number setup.
            PreferenceStore antilostItem = PrefsManager.getInstance(appContext).antilostPrefs;
            String securityNum = antilostItem.getSecureString(com.jallaren.antivirus.settings.AppStatePref.securitynum);
            String message_name = antilostItem
                    .getStringOrEmpty(com.jallaren.antivirus.settings.AppStatePref.antilost_message_name);
            boolean hasName = !message_name.equals(appContext
                    .getString(R.string.antilost_sms_change_name))
                    && (message_name.length() != 0);
            boolean hasNum = !TextUtils.isEmpty(securityNum);
            if (hasName && hasNum) {
                enableAntiLost();
                openNextScreen();

            } else {
                Intent slideset = new Intent(this, AntiLostSetSecurityNum.class);
                slideset.putExtra("type", 5);// 第一次不设置安全号码跳转
                startActivity(slideset);
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antilost_sign_up);
        appContext = getApplicationContext();
        // Read before the views are set up, because the button label and texts below depend on it.
        signupType = getIntent().getIntExtra("type", 0);

        TextView activity_name = (TextView) findViewById(R.id.activity_name);
        activity_name.setText(R.string.act_name_antilost);

        accountWarning = (TextView) findViewById(R.id.contacts_account_create_name_warning);
        passwordWarning = (TextView) findViewById(R.id.contacts_account_create_psw_warning);

        licenseText = (TextView) findViewById(R.id.agree_license);
        licenseCheckBox = (CheckBox) findViewById(R.id.license_checkbox);
        passwordInput = (EditText) findViewById(R.id.setpwd);
        accountInput = (EditText) findViewById(R.id.setaccount);
        repeatPasswordInput = (EditText) findViewById(R.id.setrepwd);
        // One instance, built with the application context and signupHandler, serves submitSignup,
        // the result methods and cancelRegister.
        signupTask = new com.jallaren.antivirus.request.AccountService(getApplicationContext(), signupHandler);

        licenseText.getPaint().setAntiAlias(true);// 抗锯齿
        // The license string is parsed as HTML, and LinkMovementMethod makes its links clickable.
        licenseText.setText(Html.fromHtml(getString(R.string.yes_or_no_license)));
        licenseText.setMovementMethod(LinkMovementMethod.getInstance());
        passwordInput.addTextChangedListener(this);
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        accountInput.addTextChangedListener(this);
        accountInput.setTypeface(Typeface.SANS_SERIF);
        repeatPasswordInput.addTextChangedListener(this);
        repeatPasswordInput.setTypeface(Typeface.SANS_SERIF);

        okButton = (Button) findViewById(R.id.contact_account_login_ok);
        // Starts disabled; only onTextChanged enables it, once every field is filled and the
        // license box is checked.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new SignupBackClickListener(this));
        cancelButton = (Button) findViewById(R.id.contact_account_login_cancel);
        cancelButton.setOnClickListener(new SignupSubmitListener(this));

        TextView signin_text = (TextView) findViewById(R.id.signintext);
        LinearLayout signin = (LinearLayout) findViewById(R.id.signin);
        signin_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        signin_text.getPaint().setAntiAlias(true);// 抗锯齿
        signin.setOnClickListener(new SignupToSigninListener(this));

        // Types 11, 15, 16, 20 and 21 relabel the OK button and hide the step indicator; any other
        // type keeps both.
        if (signupType == 11 || signupType == 16 || signupType == 15
                || signupType == 20 || signupType == 21) {
            okButton.setText(R.string.label_ok);
            LinearLayout step_linear = (LinearLayout) findViewById(R.id.step_linearlayout);
            step_linear.setVisibility(View.GONE);
        }
        TextView sign_title = (TextView) findViewById(R.id.sign_title_tv);
        sign_title.setText(R.string.antilost_sign_desc_tip);
        TextView sign_desc = (TextView) findViewById(R.id.sign_desc_tv);
        sign_desc.setText(R.string.sign_desc);
        // Types 15, 16 and 21 replace the anti-lost texts set just above with contacts-backup
        // ones, while type 20 changes only the activity name.
        if (signupType == 16 || signupType == 15 || signupType == 21) {
            activity_name.setText(R.string.home_backup);
            sign_title.setText(R.string.contacts_backup_sign_desc_tip);
            sign_desc.setText(R.string.sign_desc_contacts_backup);
        } else if (signupType == 20) {
            activity_name.setText(R.string.label_account_admin);
        }

    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed and cleared before the activity goes, since a dialog still
        // showing on a destroyed activity leaks its window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.show();
        }
        super.onResume();
    }

    /**
     * Applies the same teardown as the other result methods, then shows the username_repeat text
     * under the account field instead of a dialog.
     */
    final void showUsernameRepeat() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (signupTask != null) {
            signupTask.cancel();
        }

        setAccountTip(getString(R.string.username_repeat));
    }

    /**
     * Applies the same teardown, then shows the password_error string through
     * DialogUtil.showTextMessage.
     */
    final void showPasswordError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (signupTask != null) {
            signupTask.cancel();
        }
        DialogUtil.showTextMessage(this, this.getString(R.string.password_error),
                R.string.app_name, R.string.label_ok);
    }

    /**
     * Applies the same teardown, then shows a confirm dialog with SignupDialogPositiveListener and
     * SignupDialogNeutralListener on its buttons. The dialog is kept in alertDialog so onResume
     * and onDestroy can reach it.
     */
    final void showRegisterFailDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (signupTask != null) {
            signupTask.cancel();
        }

        SignupDialogPositiveListener ok = new SignupDialogPositiveListener(this);
        SignupDialogNeutralListener cancelListener = new SignupDialogNeutralListener(this);
        String message = getResources().getString(R.string.SEND_RECEIVE_FAIL);
        // Any earlier alert is dismissed first, so only one is held at a time.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // No dialog is shown on a finishing activity, because its window may already be going;
        // alertDialog then stays null.
        if (!isFinishing()) {
            alertDialog = DialogUtil.showConfirmDialog(this, message, R.string.new_to_nq_account,
                    R.string.label_ok, R.string.label_cancel, ok, cancelListener);
        }
    }

    /**
     * Pins the screen only when no orientation was requested (-1), choosing from the current
     * display size. For example, 480×800 has width <= height and gives portrait, 800×480 gives
     * landscape, and a square display counts as portrait. An orientation that was already
     * requested is left as is.
     */
    private void lockOrientation() {
        savedOrientation = getRequestedOrientation();
        if (savedOrientation == -1) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (dm.widthPixels <= dm.heightPixels) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void restoreOrientation() {
        if (savedOrientation == -1) {
            setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * Cancels the pending request, then calls restoreOrientation.
     */
    final void cancelRegister() {
        if (signupTask != null) {
            signupTask.cancel();
        }
        restoreOrientation();
    }

    /**
     * Replaces the license box's listener with a new SignupCheckedListener after each edit, as
     * onTextChanged also does.
     */
    public void afterTextChanged(Editable s) {
        licenseCheckBox
                .setOnCheckedChangeListener(new SignupCheckedListener(this));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Repeats openNextScreen's routing branch for branch, ending with finish.
     */
    public void onBackPressed() {
        if ((AntiLostState.mode == 13)
                || (AntiLostState.mode == 18)
                || (AntiLostState.mode == 19)) {
            Intent slideIntent = new Intent(this, SlidePanel.class);
            slideIntent.putExtra("SlidePanelIndex", 0);
            startActivity(slideIntent);
        } else if (AntiLostState.mode == 7) {
            startActivity(new Intent(this, AntiLostSetting.class));
        } else if (signupType == 20) {
            Intent next = new Intent(this, SlidePanel.class);
            next.putExtra("SlidePanelIndex", 1);
            startActivity(next);
        } else if (signupType == 21) {
            Intent slideIntent = new Intent(this, SlidePanel.class);
            slideIntent.putExtra("SlidePanelIndex", 0);
            startActivity(slideIntent);
        } else {
            if ((signupType != 16) && (signupType != 15)) {
                startActivity(new Intent(this, AntiLostMain.class));
            }
        }
        finish();
    }

    /**
     * Recomputes the OK button's state on every edit of any of the three fields. The account is
     * trimmed, so an account of only spaces counts as empty and keeps the button off; the
     * passwords are checked as typed.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString();
        String confirmPwd = repeatPasswordInput.getText().toString();
        boolean hasAcount = !TextUtils.isEmpty(account);
        boolean hasPwd = !TextUtils.isEmpty(pwd);
        boolean hasConfirmPwd = !TextUtils.isEmpty(confirmPwd);
        boolean agreeLicense = licenseCheckBox.isChecked();
        licenseCheckBox.setOnCheckedChangeListener(new SignupCheckedListener(this));
        if (hasConfirmPwd && hasPwd && hasAcount && agreeLicense) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }
}
