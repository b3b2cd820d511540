/*
 * Runs the guide's sign-up screen. Three text fields and a license checkbox decide whether the
 * sign button is enabled, and pressing it validates the input locally before submitting it through
 * an AccountService. Results come back as messages to a GuideSignupHandler, which calls
 * onRegisterSuccess, onUsernameTaken, onPasswordError, onSendReceiveFail or cancelRequest. A
 * blocking progress dialog and a pinned screen orientation cover the time the request is out.
 * Success stores the credentials and moves on to the slide panel; the skip button goes there too,
 * without registering.
 */
package com.jallaren.antivirus.ui.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.request.AccountService;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.validation.AccountValidator;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class GuideSignup
  extends Activity
  implements TextWatcher
{
  Button signButton;
  CheckBox licenseCheckBox;
  private TextView nameWarning;
  private TextView passwordWarning;
  private TextView licenseText;
  EditText passwordEdit;
  EditText accountEdit;
  EditText repeatPasswordEdit;
  private ImageView skipButton;
  private AccountService accountRequest;
  /**
   * Created lazily on the first submit and then reused; onDestroy dismisses it and drops the
   * reference.
   */
  protected BlockingProgressDialog progressDialog = null;
  /**
   * Holds the orientation that was requested before lockOrientation ran. -1 is the platform's
   * unspecified value and is also the starting value.
   */
  private int savedOrientation = -1;
  /**
   * At most one failure dialog is kept at a time; onSendReceiveFail closes the old one before
   * showing a new one.
   */
  private AlertDialog errorDialog = null;
  /**
   * Passed to both AccountService and the progress dialog, so GuideSignupHandler receives messages
   * from both.
   */
  protected final Handler handler = new GuideSignupHandler(this);

/**
 * Starts the slide panel with a fade animation and closes this screen, so Back does not return to
 * sign-up. Used by successful registration and by the skip button.
 */
final void openSlidePanel()
{
  Intent intent = new Intent(this, SlidePanel.class);
  startActivity(intent);
  overridePendingTransition(R.anim.fade, R.anim.hold);
  finishActivity();
}

/**
 * Checks the input in a fixed order: account, password length, repeated or sequential characters,
 * then the match with the repeat field. It stops at the first failure and shows its warning; only
 * input that passes every check is submitted.
 */
final void register()
{
  String password = passwordEdit.getText().toString();
  String rePassword = repeatPasswordEdit.getText().toString();
  // Clears both warnings first, so a warning from an earlier attempt does not stay visible once
  // the input is corrected.
  nameWarning.setText("");
  nameWarning.setVisibility(View.GONE);
  passwordWarning.setText("");
  passwordWarning.setVisibility(View.GONE);
  String str = accountEdit.getText().toString().trim();
  if (AccountValidator.isValidAccount(str) == false)
  {
    nameWarning.setVisibility(View.VISIBLE);
    nameWarning.setText(R.string.text_account_invalid);
    accountEdit.setFocusable(true);
    accountEdit.requestFocus();
    accountEdit.setSelection(accountEdit.getText().toString().length());
    return;
  }
  // For example, "abc12" has length 5 and is rejected here, while "abc123" goes on to the next
  // check.
  if (password.length() < 6)
  {
    passwordWarning.setVisibility(View.VISIBLE);
    passwordWarning.setText(R.string.password_length_less_6);
    passwordEdit.setFocusable(true);
    passwordEdit.requestFocus();
    passwordEdit.setSelection(passwordEdit.getText().toString().length());
    return;
  }
  // If either helper returns true, the password is rejected with the same-letters warning.
  if ((AccountValidator.hasSameLetters(password)) || (AntivirusHelper.isSequentialCodePoints(password)))
  {
    passwordWarning.setVisibility(View.VISIBLE);
    passwordWarning.setText(R.string.password_sameletters);
    passwordEdit.setFocusable(true);
    passwordEdit.requestFocus();
    passwordEdit.setSelection(passwordEdit.getText().toString().length());
    return;
  }
  // compareTo returns 0 only for identical strings, so any difference, even in letter case, fails
  // this check. The repeat field is then emptied for a fresh entry.
  if (password.compareTo(rePassword) != 0)
  {
    passwordWarning.setVisibility(View.VISIBLE);
    passwordWarning.setText(R.string.text_confirmpsw_wrong);
    passwordWarning.setFocusable(true);
    passwordWarning.requestFocus();
    repeatPasswordEdit.setText("");
    return;
  }
  if (accountRequest != null)
  {
    String username = accountEdit.getText().toString().trim();
    String pwd = passwordEdit.getText().toString();
    String rePwd = repeatPasswordEdit.getText().toString();
    String msg = (String)getText(R.string.text_account_register);
    if (progressDialog == null) {
      progressDialog = BlockingProgressDialog.create(this, msg, handler);
    }
    // Pins the orientation before the dialog appears, so rotating the device cannot recreate the
    // activity while the request runs.
    lockOrientation();
    progressDialog.show();
    accountRequest.submit(1, username, pwd, rePwd);
  }
}

/**
 * Closes the progress dialog and the request. It then saves the password through putSecureString
 * with version "1.0" and records the trimmed account as both user and backup user before leaving
 * for the slide panel.
 */
final void onRegisterSuccess()
{
  if ((progressDialog != null) && (progressDialog.isShowing()))
  {
    progressDialog.dismiss();
  }
  if (accountRequest != null) {
    accountRequest.cancel();
  }
  Toast toast = Toast.makeText(getApplicationContext(), R.string.text_succ_login, Toast.LENGTH_SHORT);
  toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
  toast.show();
  Context context = getApplicationContext();
  String account = accountEdit.getText().toString().trim();
  String password = passwordEdit.getText().toString();
  PreferenceStore contactPrefs = PrefsManager.getInstance(context).contactPrefs;
  contactPrefs.putSecureString(BackupPref.password, password);
  contactPrefs.putString(BackupPref.version,"1.0");
  MembershipUtil.setUser(context, account);
  MembershipUtil.setUserBak(context, account);
  openSlidePanel();
}

/**
 * Leaves the entered text in place and only shows the name warning, so the user can pick another
 * name.
 */
final void onUsernameTaken()
{
  if ((progressDialog != null) && (progressDialog.isShowing()))
  {
    progressDialog.dismiss();
  }
  if (accountRequest != null) {
    accountRequest.cancel();
  }
  nameWarning.setText(R.string.username_repeat);
  nameWarning.setVisibility(View.VISIBLE);
}

final void onPasswordError()
{
  if ((progressDialog != null) && (progressDialog.isShowing()))
  {
    progressDialog.dismiss();
  }
  if (accountRequest != null) {
    accountRequest.cancel();
  }
  DialogUtil.showTextMessage(com.jallaren.antivirus.ui.guide.GuideSignup.this, getString(R.string.password_error), R.string.app_name, R.string.label_ok);
}

/**
 * Offers retry or cancel; retry runs register again, which rereads and revalidates the current
 * field values.
 */
final void onSendReceiveFail()
{
  if ((progressDialog != null) && (progressDialog.isShowing()))
  {
    progressDialog.dismiss();
  }
  if (accountRequest != null) {
    accountRequest.cancel();
  }
  DialogInterface.OnClickListener retry = new GuideSignupRetryDialogListener(this);
  
  DialogInterface.OnClickListener cancel = new GuideSignupCancelDialogListener(this);
  
  String message = getResources().getString(R.string.SEND_RECEIVE_FAIL);
  if (errorDialog != null)
  {
    if (errorDialog.isShowing()) {
      errorDialog.dismiss();
    }
    errorDialog = null;
  }
  // No dialog is shown on a finishing activity, because its window may already be gone.
  if (!isFinishing()) {
    errorDialog = DialogUtil.showConfirmDialog(this, message, R.string.new_to_nq_account, R.string.label_ok, R.string.label_cancel, retry, 
      cancel);
  }
}

/**
 * Saves the current requested orientation. Only if none was set, it pins the orientation to the
 * screen's present shape: width <= height gives portrait (1), otherwise landscape (0). For
 * example, a 720x1280 display gives 1.
 */
private void lockOrientation()
{
  savedOrientation = getRequestedOrientation();
  if (savedOrientation == -1)
  {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display display = getWindowManager().getDefaultDisplay();
    display.getMetrics(displayMetrics);
    if (displayMetrics.widthPixels <= displayMetrics.heightPixels) {
      setRequestedOrientation(1);
    } else {
      setRequestedOrientation(0);
    }
  }
}

private void unlockOrientation()
{
  if (savedOrientation == -1) {
    setRequestedOrientation(savedOrientation);
  }
}

/**
 * Reached from the handler on message what 5.
 */
final void cancelRequest()
{
  if (accountRequest != null) {
    accountRequest.cancel();
  }
  unlockOrientation();
}

private void finishActivity()
{
  finish();
}

public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

/**
 * Enables the sign button only when the trimmed account, the password and the repeat field are all
 * non-empty and the license box is checked. For example, an account made only of spaces trims to
 * empty and keeps the button off.
 */
public void onTextChanged(CharSequence s, int start, int before, int count)
{
  String email = accountEdit.getText().toString().trim();
  String password = passwordEdit.getText().toString();
  String repeatPass = repeatPasswordEdit.getText().toString();
  if ((TextUtils.isEmpty(repeatPass)) || (TextUtils.isEmpty(password)) || (TextUtils.isEmpty(email)) || (!licenseCheckBox.isChecked()))
  {
    signButton.setEnabled(false);
  }
  else
  {
    signButton.setEnabled(true);
  }
}

/**
 * Binds the views and registers this activity as the text watcher of all three fields. The sign
 * button starts disabled until onTextChanged finds everything filled in.
 */
public void onCreate(Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.sign_up);
  ((TextView)findViewById(R.id.activity_name)).setText(R.string.label_in_app_manager);
  nameWarning = ((TextView)findViewById(R.id.contacts_account_create_name_warning));
  passwordWarning = ((TextView)findViewById(R.id.contacts_account_create_psw_warning));
  licenseText = ((TextView)findViewById(R.id.agree_license));
  licenseCheckBox = ((CheckBox)findViewById(R.id.license_checkbox));
  passwordEdit = ((EditText)findViewById(R.id.setpwd));
  accountEdit = ((EditText)findViewById(R.id.setaccount));
  repeatPasswordEdit = ((EditText)findViewById(R.id.setrepwd));
  passwordEdit.setTypeface(Typeface.SANS_SERIF);
  accountEdit.setTypeface(Typeface.SANS_SERIF);
  repeatPasswordEdit.setTypeface(Typeface.SANS_SERIF);
  accountRequest = new AccountService(getApplicationContext(), handler);
  licenseText.getPaint().setAntiAlias(true);
  String text = getString(R.string.yes_or_no_license);
  // The license string is HTML; LinkMovementMethod makes its links clickable.
  licenseText.setText(Html.fromHtml(text));
  licenseText.setMovementMethod(LinkMovementMethod.getInstance());
  passwordEdit.addTextChangedListener(this);
  accountEdit.addTextChangedListener(this);
  repeatPasswordEdit.addTextChangedListener(this);
  signButton = ((Button)findViewById(R.id.sign_btn));
  signButton.setEnabled(false);
  View.OnClickListener listener = new GuideSignupSubmitListener(this);
  signButton.setOnClickListener(listener);
  skipButton = ((ImageView)findViewById(R.id.skip_bt));
  skipButton.setOnClickListener(new GuideSignupSkipListener(this));
  
  TextView tv = (TextView)findViewById(R.id.signin);
  tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
  tv.getPaint().setAntiAlias(true);
  tv.setOnClickListener(new GuideSignupSigninListener(this));
}

/**
 * Dismisses any open dialogs before the activity is destroyed, so they are not left attached to
 * its window.
 */
protected void onDestroy()
{
  if (progressDialog != null)
  {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = null;
  }
  if (errorDialog != null)
  {
    if (errorDialog.isShowing()) {
      errorDialog.dismiss();
    }
    errorDialog = null;
  }
  super.onDestroy();
}

public boolean onKeyDown(int keyCode, KeyEvent ev)
{
  return super.onKeyDown(keyCode, ev);
}

protected void onResume()
{
  if ((progressDialog != null) && (progressDialog.isShowing()))
  {
    progressDialog.dismiss();
    progressDialog.show();
  }
  if ((errorDialog != null) && (errorDialog.isShowing()))
  {
    errorDialog.dismiss();
    errorDialog.show();
  }
  super.onResume();
}

/**
 * Each edit installs a new GuideSignupAgreeListener, which copies the field values when it is
 * built. Ticking the license box is therefore judged against the text as of the latest edit.
 */
public void afterTextChanged(Editable s)
{
  licenseCheckBox.setOnCheckedChangeListener(new GuideSignupAgreeListener(this));
}
}
