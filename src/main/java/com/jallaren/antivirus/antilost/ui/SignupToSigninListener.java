/*
 * Click listener that switches from sign-up to sign-in, passing the sign-up type only when it is
 * one of the listed values, and then finishes the sign-up screen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SignupToSigninListener implements OnClickListener {
    final AntiLostSignup signup;

    SignupToSigninListener(AntiLostSignup signup) { this.signup = signup; }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(signup, AntiLostSignin.class);
        // only these signup types are handed over to the signin screen
        if (signup.signupType == 11
                || signup.signupType == 16
                || signup.signupType == 15
                || signup.signupType == 20
                || signup.signupType == 21) {
            // Unlike the reverse switch in SigninToSignupListener, type 23 is not in this list and
            // so is not carried across.
            i.putExtra("type",  signup.signupType);
        }

        signup.startActivity(i);
        signup.finish();
    }
}
