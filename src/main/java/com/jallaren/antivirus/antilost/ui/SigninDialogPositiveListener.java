/*
 * Dialog button listener that starts a login attempt on the sign-in screen;
 * SigninLogClickListener's click makes the same call.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SigninDialogPositiveListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninDialogPositiveListener(AntiLostSignin signin) { this.signin = signin; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        signin.login();
    }

}
