/*
 * Dialog button listener for the sign-up screen whose handler is empty, so the button it is set on
 * runs no code.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SignupDialogNeutralListener implements OnClickListener {
    final AntiLostSignup signup;

    SignupDialogNeutralListener(AntiLostSignup signup) { this.signup = signup; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
