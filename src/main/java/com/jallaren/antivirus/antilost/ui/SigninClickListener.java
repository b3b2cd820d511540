/*
 * Click listener that moves the sign-in screen on to its next screen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SigninClickListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninClickListener(AntiLostSignin signin ) { this.signin = signin; }
    @Override
    public void onClick(View v) {
        signin.goNextScreen();
    }
}
