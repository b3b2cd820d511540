/*
 * Click listener that submits the sign-up form through submitSignup, the same call the dialog's
 * positive button makes.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SignupBackClickListener implements OnClickListener {
    final AntiLostSignup signup;

    SignupBackClickListener(AntiLostSignup signup) { this.signup = signup; }
    @Override
    public void onClick(View v) {
        signup.submitSignup();
    }
}
