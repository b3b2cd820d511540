/*
 * Turns sign-in request messages into actions on the GuideSignin activity. These actions are
 * cancelling the login, a success path that saves the credentials and enters the app, a follow-up
 * account-info request, and error reports.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.jallaren.antivirus.antilost.ui.AntiLostSignin;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

class GuideSigninHandler extends Handler
{
  final GuideSignin signin;

  GuideSigninHandler(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 5:
      signin.cancelLogin();
      break;
    // The success path closes the loading dialog and the helper, then shows a toast. It stores the
    // password through putSecureString with version "1.0" and saves the trimmed account as both
    // user and backup user, just as sign-up does, before entering the app.
    case 44:
      if (signin.loadingDialog != null) {
        signin.loadingDialog.dismiss();
      }
      if (signin.loginHelper != null) {
        signin.loginHelper.cancel();
      }
      Toast toast = Toast.makeText(signin.appContext, R.string.text_succ_login, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
      toast.show();
      Context context = signin.appContext;
      String account = signin.accountEdit.getText().toString().trim();
      String password = signin.passwordEdit.getText().toString();
      PreferenceStore contactPrefs = PrefsManager.getInstance(context).contactPrefs;
      contactPrefs.putSecureString(BackupPref.password, password);
      contactPrefs.putString(BackupPref.version, "1.0");
      MembershipUtil.setUser(context, account);
      MembershipUtil.setUserBak(context, account);
      signin.enterApp();
      break;
    case 310:
      // For arg1, 1 or 2 shows a network error and 3 or 4 reports a failed login; any other value
      // does nothing.
      switch (msg.arg1)
      {
      case 0:
        // Passes this handler and the trimmed account along with the account-info request.
        AntiLostSignin.requestAccountInfo(signin.getApplicationContext(), this, 
          signin.accountEdit.getText().toString().trim());
        break;
      case 1:
      case 2:
        signin.showNetworkError();
        break;
      case 3:
      case 4:
        signin.onLoginFailed();
      }
      break;
    case 311:
      signin.showNetworkError();
    }
    // super.handleMessage runs after every case, including unmatched ones.
    super.handleMessage(msg);
  }
}
