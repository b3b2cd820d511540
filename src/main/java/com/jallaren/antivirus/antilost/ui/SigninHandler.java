/*
 * Handles the sign-in screen's messages: a cancel, a failure, the login response and the
 * account-info result. A login response with result 0 only starts an account-info request, and the
 * login is treated as finished when message 44 arrives, which SigninCallback posts. On 44 the
 * handler stores the password and records the account. It then picks the next step from the global
 * AntiLostState.mode first and from the screen's login type second. Finally it finishes the
 * sign-in activity and logs success. Any message code it does not list falls through to the base
 * Handler.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

class SigninHandler extends Handler {
    final AntiLostSignin signin;

    SigninHandler(AntiLostSignin signin) { this.signin = signin; }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5:
            signin.cancelLogin();
            break;

        case 311:
            signin.showLoginFailDialog();
            break;

        // login response, arg1 carries the result code
        case 310:
            // Result codes 1 and 2 lead to the failure dialog, and 3 and 4 to the login error. Any
            // other code does nothing.
            switch (msg.arg1) {
            case 0:
                // The account is trimmed, the same way the success branch trims the value it
                // stores. This handler is handed to the request.
                AntiLostSignin.requestAccountInfo(signin.getApplicationContext(), this, signin.accountEdit
                        .getText().toString().trim());
                break;

            case 1:
            case 2:
                signin.showLoginFailDialog();
                break;

            case 3:
            case 4:
                signin.showLoginError();
                break;
            }

            break;

        // posted by SigninCallback once the account info has arrived
        case 44:
            // The progress dialog and the login helper may each be null when 44 arrives, so each
            // is checked before it is closed.
            if (signin.progressDialog != null) {
                signin.progressDialog.dismiss();
            }
            if (signin.loginHelper != null) {
                signin.loginHelper.cancel();
            }
            Toast toast = Toast.makeText(signin.getApplicationContext(), R.string.text_succ_login,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();

            // The account is trimmed, but the password is stored exactly as typed, including any
            // leading or trailing spaces.
            String account = signin.accountEdit.getText().toString().trim();
            String passwd = signin.passwordEdit.getText()
                    .toString();

            PreferenceStore ps = PrefsManager
                    .getInstance(signin.appContext).contactPrefs;
            ps.setString(BackupPref.password, passwd);
            ps.putString(BackupPref.version, "1.0");

            // The same account is saved both as the current user and as the backup user.
            MembershipUtil.setUser(signin.appContext, account);
            MembershipUtil.setUserBak(signin.appContext, account);
            // The mode checks come first, so when mode is 13 or 18 the login type is never
            // examined. Example: mode 18 with loginType 11 opens the security-number screen with
            // type 18 and does not enable anti-lost.
            if (AntiLostState.mode == 13) {
                Intent intent = new Intent(signin,
                        SlidePanel.class);
                intent.putExtra("SlidePanelIndex",
                        0);
                // Anti-lost is enabled before the slide panel opens at index 0. Login type 20
                // opens index 1 without enabling it.
                signin.enableAntiLost();
                signin.startActivity(intent);
            } else if (AntiLostState.mode == 18) {
                Intent intent = new Intent(signin,
                        AntiLostSetSecurityNum.class);
                intent.putExtra("type", 18);
                signin.startActivity(intent);
            } else if (signin.loginType == 11) {
                signin.enableAntiLost();
                Intent intent = new Intent(signin,
                        AntiLostMain.class);
                signin.startActivity(intent);
            } else if (signin.loginType == 16) {
                // The backup and restore login types start their work directly and open no screen
                // from here.
                BackupFacade.startBackup(signin);
            } else if (signin.loginType == 15) {
                BackupFacade.startRestore(signin);
            } else if (signin.loginType == 20) {
                Intent intent = new Intent(signin,
                        SlidePanel.class);
                intent.putExtra("SlidePanelIndex",
                        1);
                signin.startActivity(intent);
            } else if (signin.loginType == 23) {
                Intent intent = new Intent(signin,
                        AntiLostSetSecurityNum.class);
                intent.putExtra("type", 23);
                signin.startActivity(intent);
            }

            else {

                // Any login type not listed above ends here. Anti-lost is enabled and the flow
                // moves on only when both a security number and a real contact name are stored.
                // Otherwise the user is sent to the security-number screen with type 4.
                PreferenceStore antilostPs = PrefsManager
                        .getInstance(signin.appContext).antilostPrefs;
                String message = antilostPs.readString(AppStatePref.securitynum);
                String contactName = antilostPs
                        .getStringOrEmpty(AppStatePref.antilost_message_name);

                boolean contactNameIsSet = true;
                // A contact name equal to the "change name" placeholder string counts as unset,
                // just like an empty one.
                if (contactName.equals(signin.appContext
                        .getString(R.string.antilost_sms_change_name))
                        || contactName.length() == 0) {
                    contactNameIsSet = false;
                }

                boolean securityNumIsSet = true;
                // TextUtils.isEmpty treats both null and "" as empty, so a missing security number
                // counts as unset.
                if (TextUtils.isEmpty(message)) {
                    securityNumIsSet = false;
                }

                if (contactNameIsSet && securityNumIsSet) {
                    signin.enableAntiLost();
                    signin.goNextScreen();
                } else {
                    Intent intent = new Intent(signin,
                            AntiLostSetSecurityNum.class);
                    intent.putExtra("type",
                            4);
                    signin.startActivity(intent);
                }
            }
            // Every branch of 44 ends here: the sign-in activity finishes after its next step has
            // been started, and the success event is logged and reported.
            signin.finish();
            LogUtil.log(LogEvents.ANTILOST_SIGNIN_SUCCESS);
            ActivityHolder.showMessage(signin.appContext, LogEvents.ANTILOST_SIGNIN_SUCCESS);
            break;

        }

        super.handleMessage(msg);
    }

}
