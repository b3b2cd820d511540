/*
 * Dialog button listener that submits the sign-up form by forwarding the press to submitSignup on
 * the sign-up screen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SignupDialogPositiveListener implements OnClickListener {
    final AntiLostSignup signup;

    SignupDialogPositiveListener(AntiLostSignup signup) { this.signup = signup; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        signup.submitSignup();
    }
}
