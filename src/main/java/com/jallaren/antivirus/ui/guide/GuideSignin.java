/*
 * Signs a user in before entering the app. onTextChanged enables the sign-in button only when both
 * fields hold text; login then checks the account as an email or phone number and checks the
 * password length. After that it shows a blocking progress dialog, fixes the screen orientation
 * and submits through AccountService. The handler made with this activity goes to both the dialog
 * and AccountService, and the package-private final methods are where outcomes land: one opens
 * SlidePanel, while the others dismiss the dialog, cancel the request and show an inline warning
 * or a retry dialog. onDestroy dismisses both dialogs.
 */
package com.jallaren.antivirus.ui.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.request.AccountService;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.validation.AccountValidator;
import com.nqmobile.antivirus20.retail.R;

/**
 * Registered as the TextWatcher of both edit fields in onCreate; only onTextChanged does any work.
 */
public class GuideSignin extends Activity implements TextWatcher {
	EditText passwordEdit;

	EditText accountEdit;

	AccountService loginHelper;

	private ImageView skipButton;

	private Button signInButton;

	private TextView warningText;

	/**
	 * Created on the first login call and reused afterwards; dismissed and cleared in onDestroy.
	 */
	protected BlockingProgressDialog loadingDialog = null;
    /**
     * Orientation that was requested before lockOrientation ran; it stays UNSPECIFIED until the
     * first login.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	Context appContext;
	private AlertDialog errorDialog = null;

	/**
	 * Built during construction with this activity; onCreate passes it to AccountService, and
	 * login passes it to the progress dialog.
	 */
	protected final Handler handler = new GuideSigninHandler(this);

	/**
	 * overridePendingTransition follows startActivity directly so the fade applies to this switch;
	 * the sign-in screen then finishes.
	 */
	final void enterApp() {
		startActivity(new Intent(this, SlidePanel.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
		closeActivity();
	}

	/**
	 * Returns silently when loginHelper is null; when validation fails, validateInput has already
	 * shown the warning. The account is trimmed, but the password is sent as typed.
	 */
	final void login() {
		if (validateInput() == false) {
			return;
		}

		if (loginHelper == null) {
			return;
		}

		String account = accountEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString();
        String toastMsg = (String) getText(R.string.text_account_logining);

		if (this.loadingDialog == null) {
			this.loadingDialog = BlockingProgressDialog.create(this, toastMsg,
					this.handler);
		}
				
		// Pinning the orientation keeps a rotation from recreating the activity while the dialog
		// is up and the request runs.
		lockOrientation();
		this.loadingDialog.show();
		loginHelper.submit(3, account, pwd, "");
	}

    /**
     * Dismisses the dialog and cancels the request before showing the wrong-account-or-password
     * warning inline.
     */
    final void onLoginFailed() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
        if (loginHelper != null) {
            loginHelper.cancel();
        }
        warningText.setText(R.string.account_or_psw_error);
        warningText.setVisibility(View.VISIBLE);
    }

	final void showNetworkError() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
        if (loginHelper != null) {
            loginHelper.cancel();
        }
        DialogInterface.OnClickListener confirmListener = new GuideSigninConfirmListener(this);
        DialogInterface.OnClickListener cancelListener = new GuideSigninCancelListener(this);

        String messageResId = getResources().getString(R.string.SEND_RECEIVE_FAIL);
        // Any earlier error dialog is dismissed first, so errorDialog holds at most one.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // No dialog is shown on a finishing activity; errorDialog then stays null.
        if (!isFinishing()) {
            errorDialog = DialogUtil.showConfirmDialog(this, messageResId,
                    R.string.account_login, R.string.label_ok,
                    R.string.label_cancel, confirmListener, cancelListener);

        }

	}
	
    /**
     * Acts only when no orientation was requested, and pins the current shape, with width <=
     * height counting as portrait. So 720x1280 and a square screen give portrait, and 1280x720
     * gives landscape.
     */
    private void lockOrientation() {
        savedOrientation = getRequestedOrientation();
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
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
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // Restore original orientation
            setRequestedOrientation(savedOrientation);
        }
    }

	/**
	 * Cancels the pending request if a helper exists, then calls restoreOrientation.
	 */
	final void cancelLogin() {
		if (loginHelper != null) {
			loginHelper.cancel();
		}
        restoreOrientation();
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * The locale parameter is zh_cn when VirusNotifier.isEnabled() returns true and en_us
	 * otherwise; the page opens through an ACTION_VIEW intent and the click is logged.
	 */
	final void openResetPassword() {
        String locale;
        String baseUrl;

        if (VirusNotifier.isEnabled()) {
            locale = "zh_cn";
        } else {
            locale = "en_us";
        }

        switch (0) {
            case 0:
                baseUrl = "https://www.vendor.example/uc/goResetPassAndroid.html?l="
                        + locale;
                break;
            case 1:
                baseUrl = "http://vm.vendor.example:4080/uc/goResetPassAndroid.html?l="
                        + locale;
                break;
            case 2:
                baseUrl = "http://www.vendor.example/uc/goResetPassAndroid.html?l="
                        + locale;
                break;
            default:
                baseUrl = "http://o.vendor.example";
                break;
        }

		Intent it = new Intent("android.intent.action.VIEW", Uri.parse(baseUrl));
		startActivity(it);

        LogUtil.log(LogEvents.FORGOT_PASSWORD_CLICKED);
        ActivityHolder.showMessage(this, LogEvents.FORGOT_PASSWORD_CLICKED);
	}

	private boolean validateInput() {
		boolean bReturn = false;
		// Reset warning hint
		warningText.setText("");
		warningText.setVisibility(View.GONE);

		String account = accountEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString();
		
		boolean domainValid	= AccountValidator.isEmail(account);
		boolean contactValid = AccountValidator.isPhoneNumber(account);
		if (domainValid || contactValid) {
			bReturn = true;
		} else if (TextUtils.isEmpty(account)) {
			bReturn = true;
		} else {
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(R.string.text_account_invalid);
			accountEdit.setFocusable(true);
			accountEdit.requestFocus();
			accountEdit.setSelection(accountEdit.getText().toString().length());
			return bReturn;
		}
		// Spaces count toward the length because pwd is not trimmed here.
		if (6 > pwd.length()) {
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(R.string.password_length_less_6);
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
			bReturn = false;
		}

		return bReturn;
	}

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in);
        appContext = getApplicationContext();

        TextView activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.jallaren_mobile_security);

        warningText = (TextView) findViewById(R.id.contacts_account_create_name_warning);
        passwordEdit = (EditText) findViewById(R.id.setpwd);
        accountEdit = (EditText) findViewById(R.id.setaccount);

        passwordEdit.addTextChangedListener(this);
        accountEdit.addTextChangedListener(this);

        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        accountEdit.setTypeface(Typeface.SANS_SERIF);

        // Built with the application context and the shared handler; login returns early if this
        // is null.
        loginHelper = new AccountService(appContext, handler);

        skipButton = (ImageView) findViewById(R.id.skip_bt);
        skipButton.setOnClickListener(new GuideSigninStep3Listener(this));

        signInButton = (Button) findViewById(R.id.sign_btn);
        // Starts disabled; onTextChanged enables it once both fields hold text.
        signInButton.setEnabled(false);
        signInButton.setOnClickListener(new GuideSigninStep2Listener(this));

        TextView signupTextView = (TextView)findViewById(R.id.signup);
        signupTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        signupTextView.getPaint().setAntiAlias(true);
        signupTextView.setOnClickListener(new GuideSigninSignupListener(this));


        TextView forgetTextView = (TextView) findViewById(R.id.forget_psw);
        forgetTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetTextView.getPaint().setAntiAlias(true);
        forgetTextView.setOnClickListener(new GuideSigninRetryListener(this));

        accountEdit.setOnFocusChangeListener(new GuideSigninFocusListener(this));
    }
	/**
	 * Both dialogs are dismissed so their windows go with the activity, and set to null so nothing
	 * refers to them afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A dialog that is still showing is dismissed and shown again on resume, keeping the same
	 * instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
			loadingDialog.show();
		}
		if ((errorDialog != null) && errorDialog.isShowing()) {
			errorDialog.dismiss();
			errorDialog.show();
		}
	}

    /**
     * Fires for edits in either field, since this activity watches both. The password is trimmed
     * here, so a password of only spaces keeps the button disabled, while validateInput checks the
     * untrimmed value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String account = accountEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)
                || TextUtils.isEmpty(account)) {
            signInButton.setEnabled(false);
        } else {
            signInButton.setEnabled(true);
        }
    }

}
