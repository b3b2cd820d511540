/*
 * Click listener that opens the password reset flow from the sign-in screen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SigninBackClickListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninBackClickListener(AntiLostSignin signin) { this.signin = signin; }
    @Override
    public void onClick(View v) {
        signin.openResetPassword();
    }

}
