/*
 * Dialog button listener for the sign-in screen whose handler is empty, so the button it is set on
 * runs no code.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SigninDialogNeutralListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninDialogNeutralListener(AntiLostSignin signin) { this.signin = signin; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
