/*
 * Click listener that moves the sign-up screen on through openNextScreen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SignupSubmitListener implements OnClickListener {
    final AntiLostSignup signup;

    SignupSubmitListener(AntiLostSignup signup) { this.signup = signup; }
    @Override
    public void onClick(View v) {
        signup.openNextScreen();
    }
}
