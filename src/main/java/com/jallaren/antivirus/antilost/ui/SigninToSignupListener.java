/*
 * Click listener that switches from sign-in to sign-up, carrying the login type across when it is
 * one of the listed values, and then closes the sign-in screen.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SigninToSignupListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninToSignupListener(AntiLostSignin signin) { this.signin = signin; }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(signin, AntiLostSignup.class);
        // only these login types are handed over to the signup screen
        if (signin.loginType == 11
                || signin.loginType == 16
                || signin.loginType == 15
                || signin.loginType == 20
                || signin.loginType == 21
                || signin.loginType == 23) {
            // For any other type, no "type" extra is set, so the sign-up screen receives no type
            // at all. Type 18, for example, is dropped.
            i.putExtra("type",  signin.loginType);
        }

        signin.startActivity(i);
        signin.finish();
    }

}
